/*
 * Encodes and decodes one piece of a split message as a 16-byte header of four big-endian ints
 * followed by two length-prefixed fields, with the command fixed at COMMAND. valueOf fills this
 * instance from received bytes and returns it, and the getters expose the decoded fields.
 */
package net.quatenex.socketserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

/**
 * 长报文拆出的一段. 正文: 序号, 总段数, 原报文长度, 原命令号(各 4 字节), 原报文 MD5(长度 + UTF-8),
 * 本段字节(长度 + 字节). 收齐后按序号拼回, 校验长度与 MD5 再按原命令号解析
 */
public class SplitedMessage extends AbstractMessage {

    public static final int COMMAND = 196609;

    private int sequence;
    private int splitedNum;
    private int originalLength;
    private int originalCommand;
    private String md5;
    private byte[] body;

    public SplitedMessage() {
    }

    public SplitedMessage(int sequence, int splitedNum, int originalLength, int originalCommand, String md5, byte[] body) {
        this.sequence = sequence;
        this.splitedNum = splitedNum;
        this.originalLength = originalLength;
        this.originalCommand = originalCommand;
        this.md5 = md5;
        this.body = body;
    }

    @Override
    public int getCommand() {
        return COMMAND;
    }

    @Override
    public byte[] getBytes() {
        // A null or empty md5 and a null body are written with length 0; they decode as "" and an
        // empty array, not null.
        byte[] md5Bytes = CommonUtils.isEmpty(md5) ? new byte[0] : CommonUtils.getBytes(md5, UTF8);
        byte[] bodyBytes = body == null ? new byte[0] : body;
        // The buffer size is exact, e.g. a 32-byte MD5 string and 1000 body bytes give 16 + 4 + 32
        // + 4 + 1000 = 1056.
        ByteBuffer bb = ByteBuffer.allocate(16 + 4 + md5Bytes.length + 4 + bodyBytes.length);
        bb.putInt(sequence);
        bb.putInt(splitedNum);
        bb.putInt(originalLength);
        bb.putInt(originalCommand);
        bb.putInt(md5Bytes.length);
        bb.put(md5Bytes);
        bb.putInt(bodyBytes.length);
        bb.put(bodyBytes);
        ((Buffer) bb).flip();
        byte[] data = new byte[bb.remaining()];
        bb.get(data);
        return data;
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // Input shorter than the 16-byte header fails in getInt with BufferUnderflowException.
        sequence = bb.getInt();
        splitedNum = bb.getInt();
        originalLength = bb.getInt();
        originalCommand = bb.getInt();
        byte[] md5Bytes = new byte[readLength(bb)];
        bb.get(md5Bytes);
        md5 = CommonUtils.newString(md5Bytes, UTF8);
        body = new byte[readLength(bb)];
        bb.get(body);
        return this;
    }

    /**
     * Checks a length prefix before allocating, so a negative or oversized length throws instead
     * of creating a wrong-sized array.
     */
    private static int readLength(ByteBuffer bb) {
        int length = bb.getInt();
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSplitedNum() {
        return splitedNum;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public int getOriginalCommand() {
        return originalCommand;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBody() {
        return body;
    }
}
