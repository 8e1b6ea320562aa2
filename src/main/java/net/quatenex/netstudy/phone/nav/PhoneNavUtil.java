/*
 * Supplies the phone app's navigation table: doInit fills one shared map by calling thirteen
 * static initializers, one per feature area, in a fixed order. Each initializer writes entries
 * keyed by page path, so if two of them register the same path, the later call in this sequence
 * wins.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;

public class PhoneNavUtil extends NavUtil {


    @Override
    public void doInit(Map<String, NavBean> navMap) {
        // 1 我的课
        NavMyCourseUtil.initMyCourse(navMap);
        // 2 系统设置
        NavMyCenterUtil.initSystem(navMap);
        // 3 我的中心
        NavMyCenterUtil.initMyCenter(navMap);
        // 3 教学班管理
        NavMyCenterUtil.initTeaClassInfo(navMap);
        // 4 学生练习
        NavExerUtil.initStudent(navMap);
        // 5 老师练习
        NavExerUtil.initTeacher(navMap);
        // 6 错题本
        NavExerUtil.initError(navMap);
        // 7 去找课
        NavFindUtil.initFind(navMap);
        // 8 会议
        NavMeetingUtil.initMeeting(navMap);
        // 9 拍照搜索
        NavNorletiaUtil.initNorletia(navMap);
        // 10 公告
        NavNoticeUtil.initNotice(navMap);
        // 11 支付
        NavPayUtil.initPay(navMap);
        // 12 名师
        NavFamousUtil.initFamous(navMap);
    }


}
