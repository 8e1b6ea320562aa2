/*
 * Response message holding one JSON string in BaseJsonMessage's format; the default command
 * 0x80010001 has its top bit set, so as a Java int it is negative.
 */
package net.quatenex.socketserver.message.common;

/**
 * http 类请求的应答
 */
public class HttpTypeResponseMessage extends BaseJsonMessage {

    private int command = 0x80010001;
    private String paramsJson;

    public HttpTypeResponseMessage() {
    }

    public HttpTypeResponseMessage(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    @Override
    public byte[] getBytes() {
        return encodeJson(paramsJson);
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
        // Fills and returns this same instance; an empty body gives null.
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
