package com.selmelia.base.wpcf.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * WPCF 服务端配置，读类路径上的 wpcf.properties（redisServer=主机:端口），没有时用本机默认端口
 */
public class WPCFPConfig {

    private static final String DEFAULT_REDIS_SERVER = "127.0.0.1:6379";
    private static volatile WPCFPConfig instance;

    private final String redisServer;

    private WPCFPConfig() {
        String value = null;
        try {
            value = ResourceBundle.getBundle("wpcf").getString("redisServer");
        } catch (MissingResourceException e) {
            value = null;
        }
        redisServer = value == null || value.trim().length() == 0 ? DEFAULT_REDIS_SERVER : value.trim();
    }

    public static WPCFPConfig getInstance() {
        if (instance == null) {
            synchronized (WPCFPConfig.class) {
                if (instance == null) {
                    instance = new WPCFPConfig();
                }
            }
        }
        return instance;
    }

    public String getRedisServer() {
        return redisServer;
    }
}
