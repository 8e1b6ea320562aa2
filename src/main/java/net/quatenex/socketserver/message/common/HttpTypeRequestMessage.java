/*
 * Request message holding one JSON string, sent and read in BaseJsonMessage's length-prefixed
 * format; its command defaults to 65537 until setCommand records the received number.
 */
package net.quatenex.socketserver.message.common;

/**
 * 经 socket 转发的 http 类请求
 */
public class HttpTypeRequestMessage extends BaseJsonMessage {

    private int command = 65537;
    private String paramsJson;

    public HttpTypeRequestMessage() {
    }

    public HttpTypeRequestMessage(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    @Override
    public byte[] getBytes() {
        return encodeJson(paramsJson);
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
        // Replaces paramsJson on this instance and returns it.
        paramsJson = decodeJson(data);
        return this;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public void setCommand(int command) {
        this.command = command;
    }
}
