/*
 * Handles a tap on a subject in the subject dialog. onItemClick boxes the position, builds a join
 * point and a SubjectItemClickClosure, and passes them to SingleClickAspect, which decides whether
 * onItemClickBody runs. The body stores the tapped name in the fragment, closes the dialog and
 * reloads page 1 for that subject.
 */
package net.quatenex.netstudy.pad.business.course;

import android.app.Dialog;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SubjectItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final MyCourseContentVodFragment fragment;
    final Dialog dialog;

    SubjectItemClickListener(MyCourseContentVodFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Runs once from the static initializer; the static part it stores is shared by every click.
     */
    private static void ajc$initAjcClinit() {
        Factory factory = new Factory("MyCourseContentVodFragment.java", SubjectItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onItemClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentVodFragment$3", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapte:view:i", "", "void"), 377);
    }

    /**
     * subjectTv's text must be set before refreshData, because refreshData rereads subjectName
     * from that text; a 学科 label would be sent as 全部.
     */
    static final void onItemClickBody(SubjectItemClickListener ajc$this, BaseQuickAdapter adapter, View view, int pos, JoinPoint joinPoint) {
        ajc$this.fragment.subjectTv.setChecked(false);
        // The name comes from the adapter's own data at pos, so pos must be within that list.
        ajc$this.fragment.subjectName = (String) adapter.getData().get(pos);
        ajc$this.fragment.subjectTv.setText(ajc$this.fragment.subjectName);
        if (ajc$this.dialog != null && ajc$this.dialog.isShowing()) {
            ajc$this.dialog.dismiss();
        }
        ajc$this.fragment.refreshData();
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$initAjcClinit();
    }

    @Override
    @SingleClick
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The int position is boxed once for the join point's arguments and again for the
            // closure state, which SubjectItemClickClosure unboxes.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            aspect.aroundJoinPoint(new SubjectItemClickClosure(new Object[]{this, adapter, view, Conversions.intObject(position), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the aspect propagate unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
