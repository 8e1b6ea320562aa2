/*
 * Carries one JSON string as the ready message body, encoded and decoded in BaseJsonMessage's
 * length-prefixed format; the command starts at 5121 and setCommand replaces it when a received
 * number is recorded.
 */
package net.quatenex.socketserver.message;

import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.BaseJsonMessage;

/**
 * 连接建立后客户端发出的就绪报文(正文为 sId, ver 等 JSON)
 */
public class LoginReadyMessage extends BaseJsonMessage {

    private int command = 5121;
    private String paramsJson;

    public LoginReadyMessage() {
    }

    public LoginReadyMessage(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    @Override
    public byte[] getBytes() {
        return encodeJson(paramsJson);
    }

    @Override
    public AbstractMessage valueOf(byte[] data) {
        // Refills this same instance and returns it.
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
