/*
 * Defines two integer banner type codes and a marker annotation meant for them.
 */
package net.quatenex.netstudy.phone.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PhoneDef {

    int BANNER_TYPE_INDEX = 2;

    int BANNER_TYPE_FIND = 3;

    /**
     * SOURCE retention means this annotation is dropped from compiled class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BannerType {
    }
}
