/*
 * Region-picker callback for the owning fragment. A pick stores province, city and region code on
 * the fragment and reloads the courses, a cancel only unchecks the place toggle, and the place
 * list is cached on the fragment between openings. onClick does not run its body itself: it wraps
 * itself, the argument and a join point in a closure for SingleClickAspect's around advice, and
 * the advice reaches onClick_aroundBody0 through the closure's run.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class CourseCenterKehouPadFragment$6 implements NetstudyInterfaces.ToastRegionEvent {
	final CourseCenterKehouPadFragment owner;

	CourseCenterKehouPadFragment$6(CourseCenterKehouPadFragment owner) {
		this.owner = owner;
	}

	@Override
	@SingleClick
	public void onClick(JSONObject obj) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, obj);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			// The order here must match the indexes that the closure's run reads: 0 is this, 1 is
			// obj, 2 is the join point.
			Object[] state = new Object[] { this, obj, joinPoint };
			CourseCenterKehouPadFragment$6$AjcClosure1 c = new CourseCenterKehouPadFragment$6$AjcClosure1(state);
			aspect.aroundJoinPoint(c.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow$ lets checked throwables from the advice escape unchanged even though
			// onClick declares none.
			throw rethrow$(thrown);
		}
	}

	static final void onClick_aroundBody0(CourseCenterKehouPadFragment$6 _this, JSONObject obj, JoinPoint thisJoinPoint) {
		_this.dismiss();
		// A null selection clears all three fields, so setDataParams sends no regionCode and puts
		// the default place label back.
		if (obj == null) {
			_this.owner.province = null;
			_this.owner.city = null;
			_this.owner.regionCode = null;
		} else {
			_this.owner.province = obj.optString("provinceName");
			_this.owner.city = obj.optString("cityName");
			_this.owner.regionCode = obj.optString("cityCode");
		}
		if (_this.owner.getSpecialView().isShowing()) {
			_this.owner.showLoading();
		}
		_this.owner.refreshData();
	}

	@Override
	public void onCancel() {
		this.dismiss();
	}

	@Override
	public void cacheData(JSONArray arrayPlaces) {
		this.owner.addressArray = arrayPlaces;
	}

	@Override
	public JSONArray getCacheData() {
		return this.owner.addressArray;
	}

	/**
	 * Unchecking ctvPlace lets onCtvPlaceClicked open the picker again.
	 */
	private void dismiss() {
		this.owner.ctvPlace.setChecked(false);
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
		Factory factory = new Factory("CourseCenterKehouPadFragment.java", CourseCenterKehouPadFragment$6.class);
		ajc$tjp_0 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick",
								"net.quatenex.netstudy.pad.business.famous.fragment.CourseCenterKehouPadFragment$6",
								"org.json.JSONObject", "data", "", "void"), 386);
	}

}
