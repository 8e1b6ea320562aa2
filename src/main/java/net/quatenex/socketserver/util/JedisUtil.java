/*
 * Wraps one static Redis connection pool, built from the redis.properties bundle when the class
 * loads, in static helpers for strings, hashes, lists, sets, sorted sets and SORT, plus Java
 * object serialization to and from byte arrays. Each helper borrows a connection through getJedis,
 * runs one command or one batch, calls disconnect, and then hands the connection back through
 * closeJedis with a flag that marks it healthy or broken. A JedisException is logged and turned
 * into a neutral result such as null, 0, false or an empty set, so callers do not see it. The pool
 * field is the only shared state.
 */
package net.quatenex.socketserver.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Declared abstract with only static members, so the helpers are called through the class name and
 * the class itself is never instantiated.
 */
public abstract class JedisUtil {

	/**
	 * Shared by every helper and set only by initPool; it stays null if initialization throws, and
	 * getJedis then fails with a NullPointerException, which the JedisException handlers below do
	 * not catch.
	 */
	private static JedisPool pool;
	private static Logger logger = Logger.getLogger(JedisUtil.class);

	static{
		// Runs once when the class is first used, so the pool exists before any helper borrows a
		// connection.
		initPool();
	}

	// 构建redis连接池
	private static void initPool() {
		//初始化配置
		ResourceBundle config = ResourceBundle.getBundle("redis");
		if (config == null) {
			throw new IllegalArgumentException(
					"[redis.properties] is not found!");
		}
		//参数配置
		try {
			// Every setting is read as a string from the bundle and parsed. A missing key or an
			// unparsable number throws into the catch below, which leaves pool null. The final
			// 10000 given to JedisPool is the timeout in milliseconds.
			JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
			//最大激活数
			jedisPoolConfig.setMaxActive(Integer.valueOf(config.getString("jedis.pool.maxActive")));
			//最大空闲数
			jedisPoolConfig.setMaxIdle(Integer.valueOf(config.getString("jedis.pool.maxIdle")));
			//最大等待时间
			jedisPoolConfig.setMaxWait(Long.valueOf(config.getString("jedis.pool.maxWait")));
			//最小空闲数
			jedisPoolConfig.setMinIdle(Integer.valueOf(config.getString("jedis.pool.minIdle")));
			//逐出连接的最小空闲时间
			jedisPoolConfig.setMinEvictableIdleTimeMillis(Long.valueOf(config.getString("jedis.pool.minEvictableIdleTimeMillis")));
			//在取出时校验
			jedisPoolConfig.setTestOnBorrow(Boolean.valueOf(config.getString("jedis.pool.testOnBorrow")));
			//在结束时校验
			jedisPoolConfig.setTestOnReturn(Boolean.valueOf(config.getString("jedis.pool.testOnReturn")));
			//逐出扫描的时间间隔
			jedisPoolConfig.setTimeBetweenEvictionRunsMillis(Long.valueOf(config.getString("jedis.pool.timeBetweenEvictionRunsMillis")));
			//在空闲时检查
			jedisPoolConfig.setTestWhileIdle(Boolean.valueOf(config.getString("jedis.pool.testWhileIdle")));
			//初始化redis连接池
			pool = new JedisPool(jedisPoolConfig, config.getString("redis.ip"), Integer.valueOf(config.getString("redis.port")),10000);
		} catch (Exception e) {
			// The failure is only logged and printed, not rethrown, so class loading still
			// succeeds.
			logger.error("jedisUtil init pool error");
			e.printStackTrace();
		}
	}

	/**
	 * Gives the shared pool to callers that manage connections themselves; it may be null if
	 * initPool failed.
	 */
	public static JedisPool getPool() {
		return pool;
	}

	/**
	 * 根据关键key模糊匹查询key
	 * @param key 关键字
	 * @return 匹配的key集合
	 */
	public static Set<String> keySearch(String key) {
		Set<String> list = null;
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			// Borrowing happens inside the try, so if getResource throws a JedisException, jedis
			// stays null and the finally block skips closeJedis.
			jedis = (Jedis) JedisUtil.getJedis();
			// The key is wrapped in glob wildcards, so "user" matches "user:1" and "olduser". Any
			// glob characters inside key keep their pattern meaning.
			list = jedis.keys("*" + key + "*");
			jedis.disconnect();
		} catch (JedisException e) {
			// Marks the connection as unusable, so closeJedis sends it back through
			// returnBrokenResource instead of returning it for reuse.
			borrowOrOprSuccess = false;
			logger.error("jedis keySearch error,key=" + key,e);
			// On failure callers get an empty set rather than null, so they can iterate the result
			// without a check.
			list = Collections.emptySet();
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return list;
	}

	/**
	 * 存放单个key对应数据到redis
	 * @param key key
	 * @param data 数据
	 */
	public static void set(String key,String data){
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Plain SET replaces any existing value at key and drops any timeout it had.
			jedis.set(key, data);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis set error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 存放单个key对应数据有超时时间
	 * @param key key
	 * @param data 数据
	 * @param outTime 超时时间（秒）
	 */
	public static void set(String key, String data, int outTime) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// SET and EXPIRE are two separate commands. If EXPIRE fails, the key stays stored with
			// no timeout. With outTime 60 the key disappears a minute later; Redis deletes the key
			// at once for zero or a negative value.
			jedis.set(key, data);
			jedis.expire(key, outTime);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis set(String key, String value, int outTime) error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 批量存入hash
	 * @param key key
	 * @param map 数据-map
	 */
	public static void setHash(String key,Map<String,String> map){
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Writes all entries in one HMSET; fields of the hash that are not in map keep their
			// old values.
			jedis.hmset(key,map);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis setHash error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 存入hash field value
	 * @param key key
	 * @param field 字段
	 * @param value 值
	 */
	public static void setHashField(String key,String field, String value) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// Creates the hash if key does not exist yet and overwrites the field if it does.
			jedis.hset(key,field,value);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis setHashField error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 构造一个批量删除 field
	 * @param key key
	 * @param fields 批量field
	 */
	public static void batchRemoveHashField(String key,String[] fields){
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// Fields that are not present are ignored; removing the last field makes Redis delete
			// the key.
			jedis.hdel(key, fields);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis batchRemoveHashField error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 有序集合成员分值加1
	 * @param key key
	 * @param member member
	 */
	public static void zIncre(String key,String member) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// A member that is absent starts at 0, so the first call gives it a score of 1 and a
			// second call gives 2.
			jedis.zincrby(key, 1, member);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis zIncre error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 获取某hash field数据
	 * @param key key
	 * @param field 字段
	 * @return value
	 */
	public static String getHashField(String key,String field) {
		String result = null;
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// Returns null both when key or field is missing and when the command fails, so
			// callers cannot tell the two apart.
			result = jedis.hget(key,field);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis getHashField error,key=" + key,e);
			result = null;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 判断hash中field是否存在
	 * @param key key
	 * @param field 字段
	 * @return true or false
	 */
	public static boolean checkHExists(String key,String field){
		Jedis jedis = null;
		boolean result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// As with getHashField, false means the field is absent or the command failed.
			result = jedis.hexists(key, field);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis checkHExists error,key=" + key,e);
			borrowOrOprSuccess = false;
			result = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 获取hash field数据
	 * @param key key
	 * @param fields key以内的 field 数组
	 * @return field数据列表
	 */
	public static List<String> getHashFields(String key,String... fields) {
		List<String> result = null;
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// Values come back in the same order as fields, with null where a field is missing;
			// for fields ("a","b") with only a set, the result is [valueOfA, null].
			result = jedis.hmget(key,fields);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis getHashFields error,key=" + key,e);
			borrowOrOprSuccess = false;
			result = null;
		}finally {
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 对hash 字段自增或自减
	 * @param key 	key
	 * @param field 	字段
	 * @param value 	增量
	 */
	public static void hincrby(String key,String field,int value) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// A negative value decrements: a field at 5 with value -2 ends at 3. A missing field
			// starts from 0.
			jedis.hincrBy(key, field, value);
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis hincrby error,key=" + key,e);
			borrowOrOprSuccess = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 批量存入key和相应数据
	 * @param map key-value
	 */
	public static void setBatch(Map<String, String> map) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			// Sends one SET per entry, each a separate round trip and not atomic, so a failure
			// partway leaves the earlier keys written.
			Iterator<String> it = map.keySet().iterator();              
	        while (it.hasNext()) {
	            String key = it.next();              
	            jedis.set(key, map.get(key));
	        }              
	       jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			e.printStackTrace();
			logger.error("jedis setBatch error",e);
		}finally{
			if (null != jedis) {
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 获取单个数据
	 * @param key key
	 * @return 数据
	 */
	public static String get(String key) {
		Jedis jedis = null;
		String list = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis) JedisUtil.getJedis();
			// Returns null for a missing key as well as on failure.
			list = jedis.get(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			list = null;
			logger.error("jedis get error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return list;
	}

	/**
	 * 批量删除
	 * @param keys 键s
	 */
	public static long remove(String... keys) {
		Jedis jedis = null;
		long result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Returns how many keys actually existed and were deleted: remove("a","b") with only
			// "a" present gives 1. A failure gives 0.
			result = jedis.del(keys);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis remove error,keys=" + keys,e);
			result = 0;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 增加
	 * @param key key
	 * @param count 值
	 */
	public static void incrby(String key,int count) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// A missing key counts as 0, so incrby("n", 5) on an absent key leaves it at 5.
			jedis.incrBy(key, count);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis incrby error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 自减
	 * @param key key
	 * @param count 值
	 */
	public static void decrby(String key,int count) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// A value of 10 with count 3 becomes 7; a missing key starts at 0 and goes negative.
			jedis.decrBy(key, count);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis decrby error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 获得某一组Key不重复数据
	 * @param key key
	 * @return set-str
	 */
	public static Set<String> getSet(String key) {
		Jedis jedis = null;
		Set<String> list = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Redis answers an empty set for a missing key, so null here means only that the
			// command failed.
			list = jedis.smembers(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
            list = null;
            logger.error("jedis getSet error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return list;
	}

	/**
	 * 获得某一组长度
	 * @param key key
	 * @return len
	 */
	public static long llen(String key) {
		Jedis jedis = null;
		long result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// A missing key has length 0, which is also what a failure returns.
			result = jedis.llen(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis llen error,key=" + key,e);
			result = 0;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 将值插入到列表头部
	 * @param key key
	 * @param data 值
	 */
	public static void lpush(String key,String... data) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Each value goes to the head in turn, so lpush("k","a","b") leaves the list starting
			// b, a.
			jedis.lpush(key, data);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis lpush error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 移除并返回列表左数据
	 * @param key key
	 * @return 左数据
	 */
	public static String lpop(String key) {
		Jedis jedis = null;
		String result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Null when the list is empty or missing, or when the command failed.
			result = jedis.lpop(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis lpop error,key=" + key,e);
			result = null;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 将值插入到列表尾部
	 * @param key key
	 * @param data 值
	 */
	public static void rpush(String key,String... data) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			// Values are appended in argument order, so rpush("k","a","b") ends the list with a,
			// b.
			jedis.rpush(key, data);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis rpush error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 移除并返回列表右数据
	 * @param key key
	 * @return 右数据
	 */
	public static String rpop(String key) {
		Jedis jedis = null;
		String result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = (Jedis)JedisUtil.getJedis();
			result = jedis.rpop(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis rpop error,key=" + key,e);
			result = null;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 以单元字典序，升序排列一个list里面的所有元素
	 * @param key key
	 * @param size 截取数目
	 * @return 一组数据
	 */
	public static List<String> sortListByAlpha(String key,int size) {
        Jedis jedis = null;
        List<String> list = null;
        boolean borrowOrOprSuccess = true;
        try {
            jedis = (Jedis)JedisUtil.getJedis();
            SortingParams sorting = new SortingParams();
            // ALPHA compares elements as strings instead of parsing them as numbers.
            sorting.alpha();
            // A size of zero or less applies no LIMIT and returns every element. For a list [b, a,
            // c] and size 2, the result is [a, b]. SORT returns a sorted copy and leaves the
            // stored list unchanged.
            if(size > 0){
            	sorting.limit(0,size);
            }
            list = jedis.sort(key,sorting);
            jedis.disconnect();
        } catch (JedisException e) {
            borrowOrOprSuccess = false;
            list = null;
            logger.error("jedis sortListByAlpha error,key=" + key,e);
        }finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
        return list;
    }

	/**
	 * 批量存入，使用pipeline并在事务中执行
	 * @param map key-value
	 */
	public static void pipeSet(Map<String, String> map) {
		Jedis jedis = null;
		Pipeline pipeline = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			pipeline = jedis.pipelined();
			// MULTI, all the SETs and EXEC are queued in one pipeline, so every write is applied
			// as one transaction.
			pipeline.multi();
			for(String key: map.keySet()){
				pipeline.set(key, map.get(key));
			}
			pipeline.exec();
			// Sends the queued commands and reads all their replies. Nothing reaches Redis before
			// this call, and the replies are discarded.
			pipeline.syncAndReturnAll();
			jedis.disconnect();
		} catch (JedisException e) {
			logger.error("jedis pipeSet error",e);
			borrowOrOprSuccess =false;
		} finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 获取某个列表数据
	 * @param key key
	 * @return value
	 */
	public static List<String> getList(String key) {
        Jedis jedis = null;
        List<String> list = null;
        boolean borrowOrOprSuccess = true;
        try {
            jedis = (Jedis)JedisUtil.getJedis();
            // The range 0 to -1 covers the whole list, from the first element to the last.
            list = jedis.lrange(key, 0, -1);
            jedis.disconnect();
        } catch (JedisException e) {
        	borrowOrOprSuccess = false;
            logger.error("jedis getList error,key=" + key,e);
            list = null;
        }finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
        return list;
    }

	/**
	 * 将值插入到key集合
	 * @param key key
	 * @param value 值
	 */
	public static void sadd(String key,String... value) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			jedis.sadd(key, value);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis sadd error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 从key集合中删除值
	 * @param key key
	 * @param value 值
	 */
	public static void srem(String key, String... value) {
		Jedis jedis = null;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			jedis.srem(key, value);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis srem error,key=" + key,e);
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
	}

	/**
	 * 集合长度
	 * @param key key
	 * @return 长度
	 */
	public static long slen(String key) {
		Jedis jedis = null;
		long result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			// SCARD counts members; a missing key counts as 0.
			result = jedis.scard(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis slen error,key=" + key,e);
			result = 0;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 长度是否为0
	 * @param key key
	 * @return true or false
	 */
	public static boolean sempty(String key) {
		Jedis jedis = null;
		boolean result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			// A failure returns false, so a failed check looks the same as a set that is not
			// empty.
			result = jedis.scard(key)==0;
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis sempty error,key=" + key,e);
			result = false;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 获取某一个集合数据
	 * @param key key
	 * @return value
	 */
	public static Set<String> smembers(String key) {
		Jedis jedis = null;
		Set<String> result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			// Does the same SMEMBERS call as getSet, with the same null-on-failure result.
			result = jedis.smembers(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis smembers error,key=" + key,e);
			result = null;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * 获取hash中所有字段和值
	 * @param key key
	 * @return key-value
	 */
	public static Map<String,String> hgetall(String key) {
		Jedis jedis = null;
		Map<String,String> result;
		boolean borrowOrOprSuccess = true;
		try {
			jedis = JedisUtil.getJedis();
			// A missing key gives an empty map; null means the command failed.
			result = jedis.hgetAll(key);
			jedis.disconnect();
		} catch (JedisException e) {
			borrowOrOprSuccess = false;
			logger.error("jedis hgetall error,key=" + key,e);
			result = null;
		}finally{
			if (null != jedis){
				JedisUtil.closeJedis(jedis,borrowOrOprSuccess);
			}
		}
		return result;
	}

	/**
	 * Adds no handling of its own: any exception from getResource reaches the caller. Every
	 * borrowed connection must go back through one of the closeJedis methods or closeBrokenJedis.
	 */
	public static Jedis getJedis() {
		Jedis jedis = null;
		jedis = pool.getResource();
		return jedis;
	}

	/**
	 * Puts the connection back as healthy for reuse; a null argument is ignored.
	 */
	public static void closeJedis(Jedis jedis) {
		if (jedis != null) {
			pool.returnResource(jedis);
		}
	}

	/**
	 * Returns the connection as broken so the pool discards it instead of lending it out again.
	 */
	public static void closeBrokenJedis(Jedis jedis) {
		if (jedis != null) {
			pool.returnBrokenResource(jedis);
		}
	}

	/**
	 * Single place where each helper's success flag picks reuse or discard of the connection.
	 */
	public static void closeJedis(Jedis jedis, boolean isSuccess) {
		if (jedis != null) {
			if (isSuccess)
				pool.returnResource(jedis);
			else
				pool.returnBrokenResource(jedis);
		}
	}

	//****************************对象的序列化与反序列化*******************************************************//

	public static byte[] serialize(Object obj){
		// A null object gives a null array, not a serialized null.
		if( obj ==null )
			return null;
		byte[] result = null;
		ObjectOutputStream oos =null;
		ByteArrayOutputStream  bos = null;
		try {
			 bos = new ByteArrayOutputStream();
			 oos = new ObjectOutputStream(bos);
			 oos.writeObject( obj);
             // Closing flushes the data the ObjectOutputStream still holds in its buffer; reading
             // bos before that could give incomplete bytes.
             oos.close();
             bos.close();
             result = bos.toByteArray();
		}catch(IOException e) {
			logger.error("Cant't serialize null"+e);
		}finally{
			// Closing the streams a second time after the try has already closed them has no
			// effect.
			try {
	            oos.close();
	            bos.close();
	        } catch (IOException ex) {
	        	logger.error("Unable to close"+ex);
	        }
		}
		return result;
	}
	/**
	 * Reverses serialize with Java object streams. It returns null for null input, for bytes that
	 * are not a valid stream, or when the class is not found; callers must cast the result.
	 */
	public static Object deserialize(byte[]data) {
        ByteArrayInputStream bai =null;
        ObjectInputStream ois =null;
        Object result = null;
        if(data != null){
        	try {
        		bai = new ByteArrayInputStream(data);
        		ois = new ObjectInputStream(bai);
        		// Reads only the first object in data; any bytes after it are ignored.
        		result = ois.readObject();
        		ois.close();
        		bai.close();
        	}catch(IOException e) {
        		logger.error("Caught IOException decoding  bytes of data",e);
        	}catch(ClassNotFoundException e){
        		logger.error("Caught CNFE decoding  bytes of data",e);
        	}finally {
        		try {
        			// ois stays null when the stream header is invalid
        			if (ois != null) {
        				ois.close();
        			}
        			bai.close();
                } catch (IOException ex) {
                	logger.error("close deserialize error", ex);
                }
        	}
		}
        return result;
	}
}
