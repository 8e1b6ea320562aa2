/*
 * Stores and reads single string values by key. updateConfig is an upsert: it rewrites the
 * existing row's value or adds a new row.
 */
package net.quatenex.netstudy.base.db.config;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.db.gen.ConfigDao;

public class ConfigDaoUtil {
    private static ConfigDao getConfigDao(){
        return DBManager.getInstance().getDaoSession().getConfigDao();
    }
    public static String getConfig(String key) {
        // unique() returns null when no row matches. It throws if more than one row has the key.
        Config config = getConfigDao().queryBuilder().where(ConfigDao.Properties.Key.eq(key)).unique();
        if (config != null) {
            return config.getValue();
        }
        return null;
    }

    public static void updateConfig(String key,String value) {
        Config config = getConfigDao().queryBuilder().where(ConfigDao.Properties.Key.eq(key)).unique();
        if(config == null) {
            config = new Config(null, key, value);
        }else {
            config.setValue(value);
        }
        // An existing config keeps its id, so its row is replaced. A new config has a null id and
        // is inserted.
        getConfigDao().insertOrReplace(config);
    }

}
