/*
 * Builds the database session that owns one DAO for each of the six entity types. The constructor
 * clones each DAO's base config from the given map and gives the clone an identity scope of the
 * requested type. It then builds the DAO on that clone and registers it under its entity class.
 * clear() empties all six identity scopes, and the getters hand out the DAO instances created once
 * in the constructor.
 */
package net.quatenex.netstudy.base.db.gen;

import java.util.Map;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.db.cake.Cake;
import net.quatenex.netstudy.base.db.config.Config;
import net.quatenex.netstudy.base.db.notice.Notice;
import net.quatenex.netstudy.base.db.search.CourseSearchLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. Their identity scopes cache the entities loaded through
     * this session.
     */
    private final DaoConfig norletiaDaoConfig;
    private final DaoConfig norletiaQuestionDaoConfig;
    private final DaoConfig cakeDaoConfig;
    private final DaoConfig configDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig courseSearchLogDaoConfig;

    private final NorletiaDao norletiaDao;
    private final NorletiaQuestionDao norletiaQuestionDao;
    private final CakeDao cakeDao;
    private final ConfigDao configDao;
    private final NoticeDao noticeDao;
    private final CourseSearchLogDao courseSearchLogDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the shared map entry and from
        // other sessions. The map must contain all six DAO classes, or get returns null and the
        // constructor throws a NullPointerException.
        norletiaDaoConfig = daoConfigMap.get(NorletiaDao.class).clone();
        // The identity scope type decides whether and how loaded entities are cached by key, so
        // repeated loads of one key can return the same object.
        norletiaDaoConfig.initIdentityScope(type);

        norletiaQuestionDaoConfig = daoConfigMap.get(NorletiaQuestionDao.class).clone();
        norletiaQuestionDaoConfig.initIdentityScope(type);

        cakeDaoConfig = daoConfigMap.get(CakeDao.class).clone();
        cakeDaoConfig.initIdentityScope(type);

        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        courseSearchLogDaoConfig = daoConfigMap.get(CourseSearchLogDao.class).clone();
        courseSearchLogDaoConfig.initIdentityScope(type);

        // Each DAO takes its initialised config and this session, so these must come after the
        // config setup above.
        norletiaDao = new NorletiaDao(norletiaDaoConfig, this);
        norletiaQuestionDao = new NorletiaQuestionDao(norletiaQuestionDaoConfig, this);
        cakeDao = new CakeDao(cakeDaoConfig, this);
        configDao = new ConfigDao(configDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        courseSearchLogDao = new CourseSearchLogDao(courseSearchLogDaoConfig, this);

        // Registration maps each entity class to its DAO. This lets the base session's generic
        // entity operations find the right DAO.
        registerDao(Norletia.class, norletiaDao);
        registerDao(NorletiaQuestion.class, norletiaQuestionDao);
        registerDao(Cake.class, cakeDao);
        registerDao(Config.class, configDao);
        registerDao(Notice.class, noticeDao);
        registerDao(CourseSearchLog.class, courseSearchLogDao);
    }

    /**
     * Empties every entity cache, so later loads read from the database again. Objects that
     * callers already hold are not changed.
     */
    public void clear() {
        norletiaDaoConfig.clearIdentityScope();
        norletiaQuestionDaoConfig.clearIdentityScope();
        cakeDaoConfig.clearIdentityScope();
        configDaoConfig.clearIdentityScope();
        noticeDaoConfig.clearIdentityScope();
        courseSearchLogDaoConfig.clearIdentityScope();
    }

    public NorletiaDao getNorletiaDao() {
        return norletiaDao;
    }

    public NorletiaQuestionDao getNorletiaQuestionDao() {
        return norletiaQuestionDao;
    }

    public CakeDao getCakeDao() {
        return cakeDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public CourseSearchLogDao getCourseSearchLogDao() {
        return courseSearchLogDao;
    }

}
