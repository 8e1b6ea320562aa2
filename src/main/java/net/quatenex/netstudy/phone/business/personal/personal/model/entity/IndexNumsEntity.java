/*
 * Holds the counts shown on the personal center page: courses waiting, coupons, unpaid orders,
 * pending exercises and video courses. extend updates one of these counts from another instance.
 */
package net.quatenex.netstudy.phone.business.personal.personal.model.entity;

/**
 * 首页各种"数量"
 */
public class IndexNumsEntity {
	private int waitCourseNum;			//待上课程数
	private int couponNum;				//优惠卷
	private int unfinishedNum;			//待付款
	private int exerNum;				//待做练习
	private int vodNum;				//视频课程数
	
	/**
	 * Copies only the count named by numType from other and leaves the rest untouched. For
	 * example, extend(o, "coupon") with o.couponNum = 3 sets couponNum to 3 and nothing else. A
	 * null or unrecognised numType changes nothing.
	 */
	public void extend(IndexNumsEntity other, String numType){
		if("course".equals(numType)){
			waitCourseNum = other.getWaitCourseNum();
		}
		if("coupon".equals(numType)){
			couponNum = other.getCouponNum();
		}
		if("order".equals(numType)){
			unfinishedNum = other.getUnfinishedNum();
		}
		if("exer".equals(numType)){
			exerNum = other.getExerNum();
		}
		if("vod".equals(numType)){
			vodNum = other.getVodNum();
		}
	}

	public void setWaitCourseNum(int waitCourseNum) {
		this.waitCourseNum = waitCourseNum;
	}

	public int getWaitCourseNum() {
		return waitCourseNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setUnfinishedNum(int unfinishedNum) {
		this.unfinishedNum = unfinishedNum;
	}

	public int getUnfinishedNum() {
		return unfinishedNum;
	}

	public void setExerNum(int exerNum) {
		this.exerNum = exerNum;
	}

	public int getExerNum() {
		return exerNum;
	}

	public void setVodNum(int vodNum) {
		this.vodNum = vodNum;
	}

	public int getVodNum() {
		return vodNum;
	}

}
