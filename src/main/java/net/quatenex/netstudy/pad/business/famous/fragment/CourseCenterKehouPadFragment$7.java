/*
 * Item-click listener for the subject dialog. It records the chosen subject on the owning
 * fragment, updates the subject label, closes the dialog and reloads the course list. onItemClick
 * sends the call through SingleClickAspect's around advice by way of a closure, and the work
 * itself is done in onItemClick_aroundBody0.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.app.Dialog;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CourseCenterKehouPadFragment$7 implements BaseQuickAdapter.OnItemClickListener {
	final CourseCenterKehouPadFragment owner;
	final Dialog dialog;

	CourseCenterKehouPadFragment$7(CourseCenterKehouPadFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@SingleClick
	@Override
	public void onItemClick(BaseQuickAdapter adapte, View view, int i) {
		try {
			// The int position is boxed with Conversions.intObject for the join point arguments
			// and again for the closure state, where it sits at index 3.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { adapte, view,
					Conversions.intObject(i) });
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			Object[] state = new Object[] { this, adapte, view, Conversions.intObject(i),
					joinPoint };
			CourseCenterKehouPadFragment$7$AjcClosure1 c = new CourseCenterKehouPadFragment$7$AjcClosure1(state);
			aspect.aroundJoinPoint(c.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void onItemClick_aroundBody0(CourseCenterKehouPadFragment$7 _this, BaseQuickAdapter adapte, View view,
			int i, JoinPoint thisJoinPoint) {
		// Unchecking first restores the toggle that onCtvSubjectClicked uses to refuse a second
		// dialog.
		_this.owner.ctvSubject.setChecked(false);
		// The adapter data must hold SubjectsBean items, and i must be a valid index into that
		// list.
		GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean subjectsBean = (GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean) adapte
				.getData().get(i);
		_this.owner.subjectName = subjectsBean.getSubjectName();
		_this.owner.subjectCode = subjectsBean.getSubjectCode();
		// With courseArray cleared, the next successful reply starts a fresh list instead of
		// appending, and a failed reply shows the full-page error view instead of a toast.
		_this.owner.courseArray = null;
		_this.owner.ctvSubject.setText(_this.owner.subjectName);
		// The dialog may be null or already closed, so it is dismissed only while it is showing.
		if (_this.dialog != null && _this.dialog.isShowing()) {
			_this.dialog.dismiss();
		}
		_this.owner.courseArray = null;
		if (_this.owner.getSpecialView().isShowing()) {
			_this.owner.showLoading();
		}
		_this.owner.refreshData();
	}

	// Rethrows any throwable unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("CourseCenterKehouPadFragment.java", CourseCenterKehouPadFragment$7.class);
		ajc$tjp_0 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("1", "onItemClick",
								"net.quatenex.netstudy.pad.business.famous.fragment.CourseCenterKehouPadFragment$7",
								"com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int",
								"adapte:view:i", "", "void"), 436);
	}

}
