/*
 * Marks lock keys compared through equals and hashCode; Object supplies both, so no override is
 * forced.
 */
package net.quatenex.netstudy.common.log.core.lock;

/**
 * 生成一个key
 */

public interface IKey {
    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
