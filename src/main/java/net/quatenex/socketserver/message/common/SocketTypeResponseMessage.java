/*
 * Response message carrying one JSON string encoded through BaseJsonMessage; setCommand replaces
 * the default command when a received number is recorded.
 */
package net.quatenex.socketserver.message.common;

/**
 * 对 socket 类请求的应答(命令号为请求命令号加最高位)
 */
public class SocketTypeResponseMessage extends BaseJsonMessage {

    /**
     * With the top bit set this default is negative as a Java int, so compare command numbers with
     * equality, not ordering.
     */
    private int command = 0x80020001;
    private String paramsJson;

    public SocketTypeResponseMessage() {
    }

    public SocketTypeResponseMessage(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    @Override
    public byte[] getBytes() {
        return encodeJson(paramsJson);
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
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
