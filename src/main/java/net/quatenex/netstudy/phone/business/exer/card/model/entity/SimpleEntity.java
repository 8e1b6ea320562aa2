/*
 * Wraps the text of one option in a mutable, serializable holder that is set by the constructor
 * and can be changed later with setItem.
 */
package net.quatenex.netstudy.phone.business.exer.card.model.entity;

import java.io.Serializable;

/**
 * 单选题的一个选项。
 */
public class SimpleEntity implements Serializable {
    private String item;

    public SimpleEntity(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
