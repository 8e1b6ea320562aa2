/*
 * Holds one shared Jedis connection pool, built once when the class loads, and a helper that reads
 * a single string key from it. Host and port come from the redis server setting in WPCFPConfig,
 * written as "host:port", while the pool limits come from the redis.properties bundle. A missing
 * key or a non-numeric value makes class loading fail. RedisWork borrows connections through
 * getPool as well as calling get.
 */
package net.quatenex.socketserver.util;

import com.selmelia.base.wpcf.config.WPCFPConfig;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisException;

public class WpcfJedisUtil {
    private static Logger logger = LoggerFactory.getLogger(WpcfJedisUtil.class);
    private static JedisPool pool = null;
    static {
        String[] redisHostName = WPCFPConfig.getInstance().getRedisServer().split(":");
        ResourceBundle bundle = ResourceBundle.getBundle("redis");
        if (bundle == null) {
            throw new IllegalArgumentException(
                    "[redis.properties] is not found!");
        }
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxActive(Integer.valueOf(bundle
                .getString("jedis.pool.maxActive")));
        config.setMaxIdle(Integer.valueOf(bundle
                .getString("jedis.pool.maxIdle")));
        config.setMaxWait(Long.valueOf(bundle
                .getString("jedis.pool.maxWait")));
        config.setMinIdle(Integer.valueOf(bundle
                .getString("jedis.pool.minIdle")));
        config.setMinEvictableIdleTimeMillis(Long.valueOf(bundle
                .getString("jedis.pool.minEvictableIdleTimeMillis")));
        config.setTestOnBorrow(Boolean.valueOf(bundle
                .getString("jedis.pool.testOnBorrow")));
        config.setTestOnReturn(Boolean.valueOf(bundle
                .getString("jedis.pool.testOnReturn")));
        // Only the first two ':'-separated parts are used, so a setting without a port fails here.
        pool = new JedisPool(config, redisHostName[0],Integer.parseInt(redisHostName[1]));
    }
    
    public static JedisPool getPool(){
        return pool;
    }

    public static String get(String key) {
    	Jedis jedis = null;
    	// Cleared when the borrow or the read fails, so the finally block does not also return a
    	// connection already handed back as broken.
    	boolean borrowOrOprSuccess = true;
        try {
            jedis = pool.getResource();
            String value = jedis.get(key);
            jedis.disconnect();
            return value;
        } catch (JedisException e) {
            logger.error("jedis get error", e);
            borrowOrOprSuccess = false;
            if (jedis != null)
                pool.returnBrokenResource(jedis);
        } finally {
            if (borrowOrOprSuccess && jedis != null)
                pool.returnResource(jedis);
        }

        // Reached only after a JedisException; other exceptions propagate, after the finally block
        // has returned the connection.
        return null;
    }
}
