/*
 * Reads and writes string settings by key, passing each call straight to ConfigDaoUtil.
 */
package net.quatenex.netstudy.db.service;

import net.quatenex.netstudy.base.db.config.ConfigDaoUtil;

/**
 * 键值配置的存取(配置表由base的greenDAO维护)
 */
public class ConfigService {

	public String getConfig(String key) {
		return ConfigDaoUtil.getConfig(key);
	}

	public void updateConfig(String key, String value) {
		ConfigDaoUtil.updateConfig(key, value);
	}
}
