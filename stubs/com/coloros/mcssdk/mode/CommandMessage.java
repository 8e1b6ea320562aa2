// Stand-in for the OPPO push SDK's CommandMessage (reply to a command such as register).
package com.coloros.mcssdk.mode;

public class CommandMessage extends Message {

    public static final int COMMAND_REGISTER = 12289;

    private int command;
    private int responseCode;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", responseCode=" + responseCode + ", content=" + getContent() + "}";
    }
}
