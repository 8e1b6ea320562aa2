/*
 * Shared constant names for app start flags, notice types and SINGSOUND types, grouped by prefix;
 * each int group is a run of values starting at 0. The three nested annotations have no members
 * and SOURCE retention, so the compiler drops them and they add no runtime check on these values.
 */
package net.quatenex.netstudy.base.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BaseDef {

    String APP_START_FLAG_KEHOU_ERROR = "KEHOU_ERROR";
    // 重要会议启动
    String APP_START_FLAG_MEETING = "MEETING";
    // 听说作业启动
    String APP_START_FLAG_SINGSOUND_HOMEWORK = "SINGSOUND_HOMEWORK";
    // 听说练习启动
    String APP_START_FLAG_SINGSOUND_EXER = "SINGSOUND_EXER";
    // 配音启动
    String APP_START_FLAG_SINGSOUND_DUB = "SINGSOUND_DUB";
    // 听说模考启动
    String APP_START_FLAG_SINGSOUND_EXAM = "SINGSOUND_EXAM";


    int NOTICE_TYPE_AGENCY = 0;// 机构通知

    int NOTICE_TYPE_SYSTEM = 1;// 平台通知 系统通知

    int NOTICE_TYPE_COURSE = 2;// 课程通知 课程反馈

    int NOTICE_TYPE_WELL_COURSE = 3;// 精品课通知 同步课通知

    int NOTICE_TYPE_EXER = 4;// 练习反馈通知

    int NOTICE_TYPE_MEETING = 5;// 重大会议通知

    int NOTICE_TYPE_SMALLOPERATE = 6;// 小操作通知

    int NOTICE_TYPE_BIGOPERATE = 7;// 大操作通知

    int SINGSOUND_TYPE_DUBBING = 0;// 配音

    int SINGSOUND_TYPE_HOMEWORK = 1;// 作业

    int SINGSOUND_TYPE_PRACTICE = 2;// 训练

    int SINGSOUND_TYPE_MOCKEXAM = 3;// 模考

    @Retention(RetentionPolicy.SOURCE)
    @interface NoticeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SingsoundType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AppStartFlag {

    }

}
