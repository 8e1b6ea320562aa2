/*
 * Serializable BaseMenuDto subclass used as a separator row; the one-argument constructor only
 * sets the name.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群成员列表中的字母分隔行
 */
public class SplitMenuDto extends BaseMenuDto implements Serializable {
    private static final long serialVersionUID = 1L;


    public SplitMenuDto() {
        }
    
    public SplitMenuDto(String name) {
            setName(name);
        }
}
