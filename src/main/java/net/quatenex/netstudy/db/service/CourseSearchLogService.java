/*
 * Keeps the course search history in the greenDAO table. Reading and clearing everything go
 * through CourseSearchLogDaoUtil, while trimming and upserting build queries on the session's
 * CourseSearchLogDao.
 */
package net.quatenex.netstudy.db.service;

import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.CourseSearchLogDao;
import net.quatenex.netstudy.base.db.search.CourseSearchLog;
import net.quatenex.netstudy.base.db.search.CourseSearchLogDaoUtil;

/**
 * 课程搜索历史的存取(搜索历史表由base的greenDAO维护)
 */
public class CourseSearchLogService {

	private CourseSearchLogDao getDao() {
		return DBManager.getInstance().getDaoSession().getCourseSearchLogDao();
	}

	/**
	 * 读取搜索历史, 最新的在前; 没有记录时返回null
	 */
	public List<String> getCourseSearchLog() {
		return CourseSearchLogDaoUtil.getCourseSearchLogs();
	}

	/**
	 * 只保留最新的count条, 更旧的删除
	 */
	public void clearCourseSearchLog(int count) {
		List<CourseSearchLog> older = getDao().queryBuilder()
				.orderDesc(CourseSearchLogDao.Properties.Time).offset(count).limit(Integer.MAX_VALUE).list();
		getDao().deleteInTx(older);
	}

	/**
	 * 删除所有搜索历史
	 */
	public void clearAllCourseSearchLog() {
		CourseSearchLogDaoUtil.deleteAllCourseSearchLog();
	}

	/**
	 * 已搜过的内容更新时间, 否则新增一条
	 */
	public void updateOrAddCourseSearchLog(String content, Date time) {
		CourseSearchLog searchLog = getDao().queryBuilder()
				.where(CourseSearchLogDao.Properties.Content.eq(content)).unique();
		if (searchLog == null) {
			// A null key lets insertOrReplace insert a new row.
			searchLog = new CourseSearchLog(null, content, time);
		} else {
			searchLog.setTime(time);
		}
		getDao().insertOrReplace(searchLog);
	}
}
