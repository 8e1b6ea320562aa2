package net.quatenex.netstudy.base.db.norletia;

import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.base.db.gen.DaoSession;
import net.quatenex.netstudy.base.db.gen.NorletiaDao;
import net.quatenex.netstudy.base.db.gen.NorletiaQuestionDao;

import org.greenrobot.greendao.DaoException;

/**
 * 一次拍题搜索记录（greenDAO实体）：搜索图片、服务端搜索id、时间，题目通过norletiaId一对多关联
 */
public class Norletia {
    private Long id;
    private String userId;
    private String imagePath;
    private long serverNorletiaId;
    private Date createTime;

    private List<NorletiaQuestion> questions;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NorletiaDao myDao;

    public Norletia(Long id, String userId, String imagePath, long serverNorletiaId,
            Date createTime) {
        this.id = id;
        this.userId = userId;
        this.imagePath = imagePath;
        this.serverNorletiaId = serverNorletiaId;
        this.createTime = createTime;
    }

    public Norletia() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getServerNorletiaId() {
        return this.serverNorletiaId;
    }

    public void setServerNorletiaId(long serverNorletiaId) {
        this.serverNorletiaId = serverNorletiaId;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<NorletiaQuestion> getQuestions() {
        if (questions == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NorletiaQuestionDao targetDao = daoSession.getNorletiaQuestionDao();
            List<NorletiaQuestion> questionsNew = targetDao._queryNorletia_Questions(id);
            synchronized (this) {
                if (questions == null) {
                    questions = questionsNew;
                }
            }
        }
        return questions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuestions() {
        questions = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNorletiaDao() : null;
    }
}
