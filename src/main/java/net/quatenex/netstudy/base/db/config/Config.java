/*
 * A greenDAO entity holding one local setting as a key/value string pair; the id is a boxed Long
 * so it can be null for an entity not yet stored, and the empty constructor lets the framework
 * build instances before setting fields.
 */
package net.quatenex.netstudy.base.db.config;

/**
 * 本地配置项，一个key对应一个value（greenDAO实体）
 */
public class Config {
    private Long id;
    private String key;
    private String value;

    public Config(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public Config() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
