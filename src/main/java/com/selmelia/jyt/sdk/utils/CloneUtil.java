/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with
 * ObjectOutputStream and reading it back with ObjectInputStream.
 */
package com.selmelia.jyt.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 通过序列化深拷贝对象
 */
public class CloneUtil {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) throws IOException, ClassNotFoundException {
        // A null input returns null.
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // The output stream is closed, and so flushed, before its bytes are read. Every object
        // reachable from obj must be Serializable, or writeObject throws NotSerializableException.
        oos.close();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        try {
            // Unchecked cast; the copy read back has the same runtime class as obj.
            return (T) ois.readObject();
        } finally {
            ois.close();
        }
    }
}
