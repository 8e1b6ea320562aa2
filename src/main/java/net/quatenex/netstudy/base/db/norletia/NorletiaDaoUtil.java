/*
 * Saves, pages, reassigns and deletes Norletia records and their NorletiaQuestion rows through the
 * shared database session. saveNorletia keeps the Norletia table at a fixed size by overwriting
 * the oldest row by createTime. Questions are linked by norletiaId and are deleted separately from
 * their records.
 */
package net.quatenex.netstudy.base.db.norletia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.NorletiaDao;
import net.quatenex.netstudy.base.db.gen.NorletiaQuestionDao;

public class NorletiaDaoUtil {
    public static NorletiaDao getNorletiaDao(){
        return DBManager.getInstance().getDaoSession().getNorletiaDao();
    }

    private static NorletiaQuestionDao getNorletiaQuestionDao(){
        return DBManager.getInstance().getDaoSession().getNorletiaQuestionDao();
    }

    /**
     * When the table already holds maxNorletiaCountPerUser rows, the new row reuses the id of the
     * oldest row, so insertOrReplace overwrites it and the row count stays the same. Otherwise the
     * id is null and the database assigns one. The count covers every row, whatever its userId.
     */
    public static long saveNorletia(String userId,String norletia,long courseId, int maxNorletiaCountPerUser) {
        Long needDeleteNorletiaId = null;
        if (getNorletiaCount() >= maxNorletiaCountPerUser) { //保存练习 更新记录 单独获取最早 更新即可
            // This call needs at least one row to exist.
            needDeleteNorletiaId = getOldedNorletia().getId();
        }
        // Returns the row id written, which is either the reused id or the newly assigned one.
        return getNorletiaDao().insertOrReplace(new Norletia(needDeleteNorletiaId, userId, norletia, courseId, new Date()));
    }

    public static void saveNorletiaQuestion(ArrayList<NorletiaQuestion> norletiaQuestions) {
        // All questions are written in one transaction, and rows with existing keys are replaced.
        getNorletiaQuestionDao().insertOrReplaceInTx(norletiaQuestions);
    }

    public static Norletia getNorletia(long norletiaId) {
        return getNorletiaDao().queryBuilder().where(NorletiaDao.Properties.Id.eq(norletiaId)).unique();
    }

    /**
     * Pages start at 1 and are ordered newest first. For example, page 3 with pageSize 20 gives
     * offset 40, which returns rows 41 to 60.
     */
    public static List<Norletia> getAbcpensWithPage(String userId, int pageSize, int page) {
        return getNorletiaDao().queryBuilder().where(NorletiaDao.Properties.UserId.eq(userId))
                .orderDesc(NorletiaDao.Properties.CreateTime).offset((page - 1) * pageSize).limit(pageSize).list();
    }

    public static List<Norletia> getAbcpensByUserId(String userId) {
        return getNorletiaDao().queryBuilder().where(NorletiaDao.Properties.UserId.eq(userId)).list();
    }

    public static void deleteAbcpens(List<Long> norletiaIds){
        // Only the records are removed. Their questions remain until deleteNorletiaQuestions is
        // called with the same ids.
        getNorletiaDao().deleteByKeyInTx(norletiaIds);
    }

    /**
     * Deletes the questions saved for the given search records.
     */
    public static void deleteNorletiaQuestions(ArrayList<Long> norletiaIds) {
        // A single bulk delete of every question whose norletiaId is in the list. Entities already
        // loaded stay attached to the identity scope.
        getNorletiaQuestionDao().queryBuilder().where(NorletiaQuestionDao.Properties.NorletiaId.in(norletiaIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteAllNorletia(){
        getNorletiaDao().deleteAll();
    }

    public static void deleteAllNorletiaQuestion(){
        getNorletiaQuestionDao().deleteAll();
    }

    public static List<Norletia> queryAsyncSearchRecord() {
        return getNorletiaDao().queryBuilder().where(NorletiaDao.Properties.UserId.eq("0")).list();
    }

    /**
     * The given entities are changed in place and then written back in one transaction.
     */
    public static void updateUserId(ArrayList<Norletia> abcpens,String newUserId) {
        for(Norletia a:abcpens) {
            a.setUserId(newUserId);
        }
        getNorletiaDao().updateInTx(abcpens);
    }

    public static Norletia getOldedNorletia() {
        // Loads every row, sorted by createTime ascending, and takes the first. An empty table
        // throws IndexOutOfBoundsException.
        return getNorletiaDao().queryBuilder().orderAsc(NorletiaDao.Properties.CreateTime).list().get(0);
    }

    public static long getNorletiaCount() {
        // Counts rows for all users.
        return getNorletiaDao().queryBuilder().count();
    }
}
