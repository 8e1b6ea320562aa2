/*
 * Declares a method annotation kept at runtime for reflection, carrying one long value that
 * defaults to 1000.
 */
package net.quatenex.netstudy.common.util.singleclick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SingleClick {
    long value() default 1000;
}
