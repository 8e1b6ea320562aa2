/*
 * Fills the navigation map for the pad build by overriding NavUtil.doInit and calling each
 * page-group initializer in a fixed order. Every initializer writes with put, so a path set by two
 * of them keeps the later bean; classExerStatus, for example, keeps initTeaClassInfo's bean over
 * initMyCenter's.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;

public class PadNavUtil extends NavUtil{
	@Override
	public void doInit(Map<String, NavBean> navBeanMap) {
		NavMyCourseUtil.initMyCourse(navBeanMap);
		NavCourseCenterUtil.initCourseCenter(navBeanMap);
		NavMyCenterUtil.initSystem(navBeanMap);
		NavMyCenterUtil.initMyCenter(navBeanMap);
		NavMyCenterUtil.initTeaClassInfo(navBeanMap);
		NavExerUtil.initStudent(navBeanMap);
		NavExerUtil.initTeacher(navBeanMap);
		NavExerUtil.initError(navBeanMap);
		NavNoticeUtil.initNotice(navBeanMap);
		NavPayUtil.initPay(navBeanMap);
		NavAppUtil.initApp(navBeanMap);
		NavLoginUtil.initRegister(navBeanMap);
	}

}
