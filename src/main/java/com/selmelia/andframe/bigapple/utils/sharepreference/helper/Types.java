/*
 * Picks which typed put saveSystemProperties uses; STRING is handled by its default branch.
 */
package com.selmelia.andframe.bigapple.utils.sharepreference.helper;

/**
 * PreferenceModel.saveSystemProperties 保存值的类型
 */
public enum Types {
    STRING, INTEGER, LONG, BOOLEAN, FLOAT
}
