package net.quatenex.netstudy.common.log.core.write.http;

/**
 * Chooses the upload URL for a given log tag.
 */
public interface IUrlGetter {
    String get(String tag);
}
