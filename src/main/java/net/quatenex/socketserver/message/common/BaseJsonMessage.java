/*
 * Base for messages whose whole body is one JSON string: subclasses pass their string to
 * encodeJson when sending and feed received bytes to decodeJson, keeping the command number in
 * their own field.
 */
package net.quatenex.socketserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

/**
 * 正文为 JSON 的报文: 4 字节大端长度 + 该长度的 UTF-8 JSON. 命令号在一段范围内共用一个类,
 * 收到时由 setCommand 记下实际的命令号
 */
public abstract class BaseJsonMessage extends AbstractMessage {

    public abstract void setCommand(int command);

    /**
     * 长度 + JSON 的字节
     */
    protected static byte[] encodeJson(String json) {
        // null and "" both encode as only the length 0, e.g. "{}" gives 00 00 00 02 7B 7D.
        byte[] body = CommonUtils.isEmpty(json) ? new byte[0] : CommonUtils.getBytes(json, UTF8);
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        bb.putInt(body.length);
        bb.put(body);
        ((Buffer) bb).flip();
        byte[] data = new byte[bb.remaining()];
        bb.get(data);
        return data;
    }

    /**
     * 读出 encodeJson 写的 JSON; 长度为 0 时为 null
     */
    protected static String decodeJson(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        int length = bb.getInt();
        // Zero or negative lengths give null, so an empty string comes back as null; bytes past
        // the length are ignored.
        if (length <= 0) {
            return null;
        }
        if (length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] body = new byte[length];
        bb.get(body);
        return CommonUtils.newString(body, UTF8);
    }
}
