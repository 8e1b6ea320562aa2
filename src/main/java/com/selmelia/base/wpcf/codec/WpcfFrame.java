/*
 * Carries every WPCF frame type in one mutable object: a type byte plus fields that only some
 * types use. The fields are filled by the static factories or, when decoding, by the codec. Fields
 * a type does not use stay null or 0, and the codec neither writes nor reads them for that type.
 */
package com.selmelia.base.wpcf.codec;

import java.nio.charset.Charset;

/**
 * WPCF 报文：4 字节长度（其后的字节数），1 字节类型，然后是按类型排列的字段。
 * 字符串为 4 字节长度加 UTF-8 字节，字节串为 4 字节长度加原始字节，整数为 4 字节大端。
 * <ul>
 * <li>LOGIN：name, userId, password, token, extendedInformation(字节串)</li>
 * <li>LOGIN_ACK：code（0 成功，其他为失败）, message</li>
 * <li>MESSAGE：jobId, messageId, command(整数), toUserId, body(字节串)</li>
 * <li>HEARTBEAT、HEARTBEAT_ACK、KICK_OUT：无字段</li>
 * </ul>
 */
public class WpcfFrame {

    /**
     * Charset used for string fields in both directions.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Type codes are written as the single byte after the length, so both ends must use the same
     * values.
     */
    public static final byte LOGIN = 1;
    public static final byte LOGIN_ACK = 2;
    public static final byte MESSAGE = 3;
    public static final byte HEARTBEAT = 4;
    public static final byte HEARTBEAT_ACK = 5;
    public static final byte KICK_OUT = 6;

    public byte type;
    // LOGIN
    public String name;
    public String userId;
    public String password;
    public String token;
    public byte[] extendedInformation;
    // LOGIN_ACK
    public int code;
    public String message;
    // MESSAGE
    public String jobId;
    public String messageId;
    public int command;
    public String toUserId;
    public byte[] body;

    public static WpcfFrame login(String name, String userId, String password, String token, byte[] ext) {
        WpcfFrame f = new WpcfFrame();
        f.type = LOGIN;
        f.name = name;
        f.userId = userId;
        f.password = password;
        f.token = token;
        f.extendedInformation = ext;
        return f;
    }

    public static WpcfFrame loginAck(int code, String message) {
        WpcfFrame f = new WpcfFrame();
        f.type = LOGIN_ACK;
        f.code = code;
        f.message = message;
        return f;
    }

    public static WpcfFrame message(String jobId, String messageId, int command, String toUserId, byte[] body) {
        WpcfFrame f = new WpcfFrame();
        f.type = MESSAGE;
        f.jobId = jobId;
        f.messageId = messageId;
        f.command = command;
        f.toUserId = toUserId;
        f.body = body;
        return f;
    }

    /**
     * Used for field-less frames and by fromBytes before it fills fields by type.
     */
    public static WpcfFrame of(byte type) {
        WpcfFrame f = new WpcfFrame();
        f.type = type;
        return f;
    }

    /**
     * 命令最高位为 1 的是响应
     */
    public boolean isResponse() {
        // A negative int has its highest bit set: command 0x80000001 is -2147483647 and counts as
        // a response, while 0x00000001 does not.
        return command < 0;
    }
}
