/*
 * Message that carries a UTF-8 JSON parameter string, framed as a 4-byte length followed by the
 * JSON bytes. The String constructor records the byte length, and getBytes later uses it to size
 * the frame. valueOf reads a frame back, fills paramsJson and takes toUserId out of the JSON. The
 * command defaults to 131073 and can be overwritten by the range matching in fromBytes.
 */
package net.quatenex.socketserver.message.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JsonKeyConstants;

public class SocketTypeRequestMessage extends BaseJsonMessage {
    private int command = 131073;
    private String toUserId;
    private String paramsJson;
    private int paramsJsonLen;

    public SocketTypeRequestMessage(){
    }

    public SocketTypeRequestMessage(String paramsJson){
        this.paramsJson = paramsJson;
        if(!CommonUtils.isEmpty(paramsJson)){
            // The length counts UTF-8 bytes, not characters. With the no-argument constructor or
            // empty JSON it stays 0, and getBytes writes only the length field.
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, UTF8).length;
        }
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(4 + paramsJsonLen);
        bb.putInt(paramsJsonLen);

        if (paramsJsonLen > 0) {
            byte[] paramsJsonBytes = CommonUtils.getBytes(paramsJson, UTF8);
            bb.put(paramsJsonBytes);
        }

        ((Buffer) bb).flip();
        byte[] data = new byte[bb.remaining()];
        bb.get(data);

        return data;
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        this.paramsJsonLen = bb.getInt();

        if (paramsJsonLen > 0) {
            // A declared length past the end of the data throws, which fromBytes turns into null.
            // A zero or negative length leaves paramsJson and toUserId null.
            if (paramsJsonLen > bb.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] paramsJsonBytes = new byte[paramsJsonLen];
            bb.get(paramsJsonBytes);
            paramsJson = CommonUtils.newString(paramsJsonBytes, UTF8);

            JSONObject jsonObject = JSON.parseObject(paramsJson);
            toUserId = jsonObject.getString(JsonKeyConstants.KEY_TO_USER_ID);
        }
        return this;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    @Override
    public int getCommand() {
        return this.command;
    }

    @Override
    public void setCommand(int command) {
        this.command = command;
    }

    public String getToUserId() {
        return toUserId;
    }
}
