/*
 * Stores and reads notice ids grouped by an integer notice type through the shared DAO session
 * from DBManager. Each method fetches the DAO fresh through getNoticeDao, so no state is held in
 * this class. Rows are created with a null key, so several rows can share a type. The single-value
 * lookups read the row with the highest notice id for that type. The list lookups return every
 * matching row.
 */
package net.quatenex.netstudy.base.db.notice;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.NoticeDao;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class NoticeDaoUtil {
	/**
	 * 取得通知id的实体访问对象
	 * 
	 * @return NoticeDao
	 */
	private static NoticeDao getNoticeDao() {
		// Resolved on every call, so each operation uses whatever session DBManager holds at that
		// moment.
		return DBManager.getInstance()
				.getDaoSession().getNoticeDao();
	}

	/**
	 * 添加通知id的实体
	 */
	public static void addNotice(long noticeId, int noticeType) {
		// The key is null, so this adds a new row rather than replacing one for the same type.
		// Repeated calls for type 3 leave several type-3 rows, and getNotice then reports the
		// largest of their ids.
		getNoticeDao().insertOrReplace(
				new Notice(null, noticeId, noticeType));
	}

	/**
	 * 取得某个通知类型的通知id
	 */
	public static Long getNotice(int noticeType) {
		// Sorting by notice id descending and taking one row picks the largest id. With rows 5 and
		// 9 for a type, the result is 9.
		Notice notice = getNoticeDao().queryBuilder()
				.where(NoticeDao.Properties.NoticeType.eq(noticeType))
				.orderDesc(NoticeDao.Properties.NoticeId).limit(1).unique();
		if (notice != null) {
			return notice.getNoticeId();
		} else {
			// Null means no row exists for this type, so callers must check before unboxing.
			return null;
		}
	}
	
		
	/**
	 * 更新通知id,没有创建
	 */
	public static void updateNotice(long noticeId, int noticeType) {
		// This targets the same row getNotice would read, the one with the highest id for the
		// type. Only that row changes, so any older rows of the type are left alone.
		Notice notice = getNoticeDao().queryBuilder()
				.where(NoticeDao.Properties.NoticeType.eq(noticeType))
				.orderDesc(NoticeDao.Properties.NoticeId).limit(1).unique();
		if (notice == null) {
			notice = new Notice(null, noticeId, noticeType);
		} else {
			// The id is overwritten even when it is smaller. Setting 4 over a stored 9 makes
			// getNotice return 4 afterwards, unless another row of the type has a larger id.
			notice.setNoticeId(noticeId);
		}
		// The existing row keeps its key, so this replaces it. A new row has a null key, so it is
		// inserted.
		getNoticeDao().insertOrReplace(notice);
	}
	
	
    /**
     * 取得指定通知id和通知类型的通知列表
     */
    public static List<Notice> getNotices(List<Long> noticeIds, int noticeType) {
        // Both conditions must match. Ids in the list that have no row of this type are simply
        // absent from the result.
        return getNoticeDao().queryBuilder()
                .where(NoticeDao.Properties.NoticeType.eq(noticeType))
                .where(NoticeDao.Properties.NoticeId.in(noticeIds))
                .list();
    }
    
    /**
     * 取得某个通知类型的所有通知id
     */
    public static List<Long> getNoticeIds(int noticeType) {
        List<Notice> notices = getNoticeDao().queryBuilder()
                .where(NoticeDao.Properties.NoticeType.eq(noticeType)).list();
        
        if (!ValidateUtil.isEmpty(notices)) {
            List<Long> ids = new ArrayList<>();
            for (Notice notice : notices) {
                ids.add(notice.getNoticeId());
            }
            
            return ids;
        }
        
        // An empty table gives null rather than an empty list, so callers must check for null
        // before iterating.
        return null;
    }
}
