/*
 * Reads, upserts, deletes and lists the stored name/value entries through the shared database
 * session. Every query first drops rows whose expires is not later than
 * System.currentTimeMillis(), so expires is epoch milliseconds and expired rows are invisible
 * here. When expectDomain is not blank, a row also matches if its domain equals expectDomain or
 * has no domain. Expired rows are never touched and stay in the table.
 */
package net.quatenex.netstudy.base.db.cake;

import java.util.List;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.CakeDao;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class CakeDaoUtil {
    /**
     * Looked up on each call from the DBManager singleton, so the session must be set up before
     * any method here runs.
     */
    private static CakeDao getCakeDao(){
        return DBManager.getInstance().getDaoSession().getCakeDao();
    }

    // 只查未过期的记录，取id最大的一条
    public static String getCake(String name,String expectDomain) {
        QueryBuilder<Cake> qb = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name))
                .where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));

        QueryBuilder<Cake> qb2;
        if(!ValidateUtil.isBlank(expectDomain)) {
            // whereOr is ANDed with the earlier where conditions. A row with a null or empty
            // domain therefore matches every non-blank expectDomain.
            qb2 = qb.whereOr(CakeDao.Properties.Domain.eq(expectDomain),CakeDao.Properties.Domain.isNull(),CakeDao.Properties.Domain.eq(""));
        }else {
            qb2 = qb;
        }
        // Descending id with limit 1 picks the most recently inserted matching row.
        List<Cake> queryList = qb2.orderDesc(CakeDao.Properties.Id).limit(1).list();
        if(queryList != null && queryList.size() > 0) {
            return queryList.get(0).getValue();
        }
        return null;
    }
    public static void updateCake(String name,String value,Long expires,String expectDomain) {
        QueryBuilder<Cake> qb = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name))
                .where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));

        QueryBuilder<Cake> qb2;
        if(!ValidateUtil.isBlank(expectDomain)) {
            qb2 = qb.whereOr(CakeDao.Properties.Domain.eq(expectDomain),CakeDao.Properties.Domain.isNull(),CakeDao.Properties.Domain.eq(""));
        }else {
            qb2 = qb;
        }
        // Every matching unexpired row is loaded, newest first, so that duplicates can be removed
        // below.
        List<Cake> queryList = qb2.orderDesc(CakeDao.Properties.Id).list();
        Cake update = null;
        if(queryList != null && queryList.size() > 0) {
            // Turning null into "" makes the equals check safe and gives new rows an empty domain.
            if(expectDomain == null) {
                expectDomain = "";
            }
            for(Cake cake : queryList) {
                // Only the first row whose domain exactly equals expectDomain is kept, and every
                // other row is deleted. For example, with expectDomain "a" and rows id 9 (domain
                // ""), id 7 ("a") and id 5 ("a"): row 9 is deleted, row 7 is updated, and row 5 is
                // deleted.
                if(!expectDomain.equals(cake.getDomain()) || update != null) {
                    getCakeDao().delete(cake);
                }else {
                    //只能拿到第一条
                    update = cake;
                    update.setValue(value);
                    update.setExpires(expires);
                    update.setDomain(expectDomain);

                }
            }

        }
        // If no row matched exactly, a null id makes insertOrReplace add a new row.
        if(update == null) {
            update = new Cake(null, name, value, expires, expectDomain);
        }
        getCakeDao().insertOrReplace(update);
    }
    public static void removeCake(String name,String expectDomain) {
        QueryBuilder<Cake> qb = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name))
                .where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        QueryBuilder<Cake> qb2;
        if(!ValidateUtil.isBlank(expectDomain)) {
            qb2 = qb.whereOr(CakeDao.Properties.Domain.eq(expectDomain),CakeDao.Properties.Domain.isNull(),CakeDao.Properties.Domain.eq(""));
        }else {
            qb2 = qb;
        }
        // The delete runs as a single SQL statement. Entities already loaded stay attached to the
        // identity scope.
        qb2.buildDelete().executeDeleteWithoutDetachingEntities();
    }
    /**
     * No name filter is applied, so every unexpired row for the domain is returned.
     */
    public static List<Cake> getAllCakes(String expectDomain) {
        QueryBuilder<Cake> qb = getCakeDao().queryBuilder()
                .where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        QueryBuilder<Cake> qb2;
        if(!ValidateUtil.isBlank(expectDomain)) {
            qb2 = qb.whereOr(CakeDao.Properties.Domain.eq(expectDomain),CakeDao.Properties.Domain.isNull(),CakeDao.Properties.Domain.eq(""));
        }else {
            qb2 = qb;
        }
        return qb2.list();
    }
}
