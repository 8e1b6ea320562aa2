/*
 * Redis bookkeeping for socket users: who is online, which server holds each connection, which
 * schools have online sessions, and the send state of each message. Presence reads use
 * WpcfJedisUtil, the session and school sets use JedisUtil, and send states use LogJedisUtil. Each
 * method that borrows a connection hands it back as broken on error and clears the local
 * reference, so the finally block does not return it a second time. redisOnLoginReadyMessage adds
 * what redisOnUserSessionClose later removes, so cleanup on close relies on the login having
 * stored the school id.
 */
package net.quatenex.socketserver.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quatenex.keel.util.Validators;
import net.quatenex.socketserver.helper.ApplicationConfigHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class RedisWork {
	
	public RedisWork() {
	
	}

	private static final Logger log = LoggerFactory.getLogger(RedisWork.class);

    /**
     * Send-state codes stored by logSocketMessageState; only SEND_SUCCESS deletes the key instead
     * of storing a value.
     */
    public static final int SEND_DONE = 2;// 发送完毕
    public static final int SEND_READY = 10;// 准备发送
    public static final int SEND_SUCCESS = 3;// 发送成功

    /**
     * Seven days in seconds: 7 * 24 * 3600 = 604800.
     */
    private static final int EXPIRE_TIME  = 7*24*3600;

    public static boolean isUserOnline(String receiver){
        Jedis jedis = null;
        boolean result = false;
        try {
            jedis = WpcfJedisUtil.getPool().getResource();
            // The field may hold several '|'-separated parts; when there are two or more, only the
            // part before the first '|' is used as the server id.
            String serverId = jedis.hget("wpcfUsers", receiver);
            if (serverId != null){
                String[] strs = serverId.split("\\|");
                if (strs.length >= 2) serverId = strs[0];
                String key = serverId + "-usersSet";
                result = jedis.sismember(key, receiver);
            }
            if (!result) {
                // Falls back to the connection key that redisGetServerId also reads; any non-empty
                // value counts as online.
                String serverIdNew = jedis.get("ws_connect_id_" + receiver);
                if(!Validators.isEmpty(serverIdNew)){
                    result = true;
                }
            }
            jedis.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            if (jedis != null) {
                WpcfJedisUtil.getPool().returnBrokenResource(jedis);
                jedis = null;
            }
        } finally {
            if (jedis != null) {
                WpcfJedisUtil.getPool().returnResource(jedis);
                jedis = null;
            }
        }

        // Returns false when the user is found in neither place. After an exception, the trace is
        // printed and whatever was found before it is returned.
        return result;
    }

    /**
     * 获取 指定用户 链接的 服务
     * @param userId
     * @return
     */
    public static String redisGetServerId(String userId){

        if(Validators.isEmpty(userId))
            return null;

        return WpcfJedisUtil.get("ws_connect_id_"+userId);
    }

    public static void redisOnLoginReadyMessage(String session, String message){
    	log.debug("登陆发送LoginReady||||||||||:"+message);
        if (Validators.isEmpty(message)) {
        	return;
        }
    	
    	Jedis  jedis = null;
        try {
            jedis = JedisUtil.getJedis();
            
            // The "ver" value goes into the session hash; the school entries are added only when
            // "sId" is non-empty.
            JSONObject json = JSON.parseObject(message);
            String clientVersion = json.getString("ver");
            String schoolId = json.getString("sId");
            jedis.hset(session, "client_version", clientVersion);
            
            if(!Validators.isEmpty(schoolId)){
                jedis.hset(session, "schoolId", schoolId);
                // The session joins its school's set, and the school joins the set of schools with
                // online users; redisOnUserSessionClose undoes both.
                jedis.sadd(String.format("online.school.user:%s", schoolId), session);
                jedis.sadd("online.school",schoolId);
            }
            jedis.disconnect();
            
            
        } catch (Exception e) {
            e.printStackTrace();
            if (jedis != null) {
                JedisUtil.getPool().returnBrokenResource(jedis);
                jedis = null;
            }
        } finally {
            if (jedis != null) {
            	JedisUtil.getPool().returnResource(jedis);
            	jedis = null;
            }
        }
    }
    
    
    public static void redisOnUserSessionClose(String session){

        Jedis  jedis = null;
        try {
            jedis = JedisUtil.getJedis();
            String schoolId = jedis.hget(session, "schoolId");
            // With no stored school id, format writes "null" into the key; the schoolId check
            // below then leaves "online.school" untouched.
            String schoolUser = String.format("online.school.user:%s", schoolId);
            jedis.srem(schoolUser, session);

            // A school is dropped from "online.school" only once its last session has left.
            if(jedis.scard(schoolUser) == 0 && !Validators.isEmpty(schoolId)) {
                jedis.srem("online.school", schoolId);
            }
            log.debug("用户断开连接，loginId：" + session + ";schoolId:" + schoolId + ";schoolKey:" + schoolUser);
            jedis.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (jedis != null) {
            	JedisUtil.getPool().returnBrokenResource(jedis);
                jedis = null;
            }
        } finally {
            if (jedis != null) {
            	JedisUtil.getPool().returnResource(jedis);
                jedis = null;
            }
        }
    }

    /**
     * 记录消息的发送状态
     * @param key
     * @param value
     */
    public static void logSocketMessageState(String key, int value){
        // Does nothing unless message logging is enabled in the application config.
        if(!ApplicationConfigHelper.isMsgLog()) return;

        Jedis jedis = null;
        try {
            jedis = LogJedisUtil.getJedis();
            // A successful send removes the record. Any other value is stored as text and expires
            // after EXPIRE_TIME, with each write restarting the seven days.
            if(value == SEND_SUCCESS){// 成功后删除
                jedis.del(key);
            }else{
                jedis.set(key, value+"");
                jedis.expire(key, EXPIRE_TIME);
            }
            jedis.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (jedis != null) {
                LogJedisUtil.closeBrokenJedis(jedis);
                jedis = null;
            }
        } finally {
            if (jedis != null) {
                LogJedisUtil.closeJedis(jedis);
            }
        }
    }

}
