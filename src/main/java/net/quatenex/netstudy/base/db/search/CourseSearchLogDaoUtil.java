/*
 * Keeps a bounded history of course search strings, one row per distinct content and stamped with
 * the time it was last used. saveCourseSearchLog either refreshes the time on a matching row or
 * writes a new one. Once the row count reaches the limit, it overwrites the key of the oldest row
 * instead of growing the table. getCourseSearchLogs returns the contents newest first.
 */
package net.quatenex.netstudy.base.db.search;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.CourseSearchLogDao;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 
 * 课程搜索工具类
 *
 */
public class CourseSearchLogDaoUtil {
	/**
	 * 取得课程搜索dao对象
	 */
	private static CourseSearchLogDao getCourseSearchLogDao() {
		return DBManager.getInstance().getDaoSession().getCourseSearchLogDao();
	}

	/**
	 * 读取最新历史记录
	 */
	public static List<String> getCourseSearchLogs() {
		// Newest first by time, so the most recently saved or re-searched term comes first.
		List<CourseSearchLog> dataList = getCourseSearchLogDao().queryBuilder()
				.orderDesc(CourseSearchLogDao.Properties.Time).list();
		if (!ValidateUtil.isEmpty(dataList)) {
			List<String> results = new ArrayList<String>();
			for (CourseSearchLog log : dataList) {
				results.add(log.getContent());
			}
			return results;
		} else {
			// An empty history gives null, not an empty list.
			return null;
		}
	}

	/**
	 * 保存历史记录
	 * 
	 * @param content
	 * @param count 历史记录最大保存数
	 */
	public static void saveCourseSearchLog(String content, int count) {
		// Matching rows get their time refreshed and never get a copy added. So as long as every
		// write goes through this method, at most one row matches a given content.
		CourseSearchLog searchLog = getCourseSearchLogDao().queryBuilder()
				.where(CourseSearchLogDao.Properties.Content.eq(content))
				.unique();
		if (searchLog == null) {
			// With count 5 and 5 rows stored, a new term takes the key of the oldest row, so
			// insertOrReplace overwrites that row and the total stays at 5.
			if (getCourseSearchLogCount() >= count) {
				searchLog = new CourseSearchLog(getOldedCourseSearchLog()
						.getId(), content, new Date());
			} else {
				searchLog = new CourseSearchLog(null, content, new Date());
			}
		} else {
			// Re-searching an existing term only moves it to the front of getCourseSearchLogs. No
			// row is added or evicted.
			searchLog.setTime(new Date());
		}
		getCourseSearchLogDao().insertOrReplace(searchLog);
	}

	/**
	 * 删除所有的log记录
	 */
	public static void deleteAllCourseSearchLog() {
		getCourseSearchLogDao().deleteAll();
	}

	/**
	 * 取得历史记录的总数
	 */
	public static long getCourseSearchLogCount() {
		return getCourseSearchLogDao().count();
	}

	/**
	 * 取得最旧的一条历史记录
	 */
	public static CourseSearchLog getOldedCourseSearchLog() {
		// get(0) needs at least one row. saveCourseSearchLog calls this only after its row-count
		// check.
		return getCourseSearchLogDao().queryBuilder()
				.orderAsc(CourseSearchLogDao.Properties.Time).list().get(0);
	}
}
