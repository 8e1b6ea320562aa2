/*
 * Holds one process-wide greenDAO session over the database file named by DB_NAME: init opens it
 * once, the getters hand out the session or master, and close releases everything. Before init and
 * after close both getters return null, so callers depend on init having run first.
 */
package net.quatenex.netstudy.base.db;

import android.content.Context;

import net.quatenex.netstudy.base.db.gen.DaoMaster;
import net.quatenex.netstudy.base.db.gen.DaoSession;

/**
 * 本地数据库（greenDAO）管理：应用启动时init，退出时close，各DaoUtil通过getDaoSession取得DAO
 */
public class DBManager {
    private static final String DB_NAME = "netstudy.db";

    /**
     * volatile is what makes the double-checked locking in getInstance see a fully constructed
     * object from any thread.
     */
    private static volatile DBManager instance;

    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开（没有则创建）数据库，建表
     */
    public synchronized void init(Context context) {
        // Repeated init calls are no-ops until close resets the session to null.
        if (mDaoSession != null) {
            return;
        }
        // The application context is used so the open helper does not keep an activity alive.
        mHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoMaster = new DaoMaster(mHelper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    /**
     * 关闭数据库，之后需重新init
     */
    public synchronized void close() {
        if (mDaoSession != null) {
            // clear empties the session's cache of loaded entities before the reference is
            // dropped.
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        mDaoMaster = null;
    }
}
