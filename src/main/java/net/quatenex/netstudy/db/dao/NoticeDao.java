/*
 * Thin access layer over NoticeDaoUtil for notices recorded by type. The array form of getNotice
 * turns text codes into numeric ids and returns those that are stored for the type.
 */
package net.quatenex.netstudy.db.dao;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.notice.Notice;
import net.quatenex.netstudy.base.db.notice.NoticeDaoUtil;

/**
 * 已读通知id的存取(通知表由base的greenDAO维护)
 */
public class NoticeDao {

	public void addNotice(long num, int type) {
		NoticeDaoUtil.addNotice(num, type);
	}

	public void updateNotice(long num, int type) {
		NoticeDaoUtil.updateNotice(num, type);
	}

	/**
	 * codeArr中已存为该类型已读的通知id; 没有时为null
	 */
	public List<Long> getNotice(String[] codeArr, int type) {
		List<Long> ids = new ArrayList<Long>();
		for (String code : codeArr) {
			try {
				ids.add(Long.parseLong(code.trim()));
			} catch (NumberFormatException e) {
				// 非数字的id不会存过
			}
		}
		// Returns null rather than an empty list when nothing parses or nothing matches, so
		// callers must check for null.
		if (ids.isEmpty()) {
			return null;
		}
		List<Notice> notices = NoticeDaoUtil.getNotices(ids, type);
		if (notices == null || notices.isEmpty()) {
			return null;
		}
		List<Long> result = new ArrayList<Long>();
		for (Notice notice : notices) {
			result.add(notice.getNoticeId());
		}
		return result;
	}

	/**
	 * id是通知类型的值, 返回该类型记录的通知id
	 */
	public Long getNotice(String id) {
		// A non-numeric id makes parseInt throw NumberFormatException to the caller.
		return NoticeDaoUtil.getNotice(Integer.parseInt(id));
	}
}
