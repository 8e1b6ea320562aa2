/*
 * Thin service that passes notice adds, updates and lookups straight to a NoticeDao of its own,
 * with every argument forwarded unchanged and every result returned as is.
 */
package net.quatenex.netstudy.db.service;

import java.util.List;

import net.quatenex.netstudy.db.dao.NoticeDao;

public class NoticeService {
	private NoticeDao noticeDao = new NoticeDao();
	
	public void addNotice(long num, int type){
		noticeDao.addNotice(num,type);
	}
	
	public void updateNotice(long num, int type){
		noticeDao.updateNotice(num,type);
	}
	
	public List<Long> getNotice(String [] codeArr, int type){
		return noticeDao.getNotice(codeArr,type);
	}
	
	public Long getNotice(String id){
		return noticeDao.getNotice(id);
	}
}
