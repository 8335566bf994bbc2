/*
 * Carries the answer to a sent chat message: a success flag, an error number, a message, an
 * action, and a mode with its accompanying message. The mode value is stored in the field setMode
 * and is reachable through two accessor pairs.
 */
package ru.renvatra.reload.models;

public class ChatSendMessageAnswerModel {
    private boolean success;
    private int error;
    private String msg;
    private String action;
    private String setMode;
    private String modeMsg;

    /**
     * The mode parameter is stored in setMode, and no other processing of the arguments takes
     * place.
     */
    public ChatSendMessageAnswerModel(boolean success, int error, String msg, String action, String mode, String modeMsg) {
        this.success = success;
        this.error = error;
        this.msg = msg;
        this.action = action;
        this.setMode = mode;
        this.modeMsg = modeMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ChatSendMessageAnswerModel{" +
                "success=" + success +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                ", action='" + action + '\'' +
                ", modeMsg='" + modeMsg + '\'' +
                '}';
    }

    /**
     * getMode and getSetMode read the same field, as do setMode and setSetMode, so either pair can
     * be used and both always agree.
     */
    public String getMode() {
        return setMode;
    }

    public void setMode(String setMode) {
        this.setMode = setMode;
    }

    public String getModeMsg() {
        return modeMsg;
    }

    public void setModeMsg(String modeMsg) {
        this.modeMsg = modeMsg;
    }

    public String getSetMode() {
        return setMode;
    }

    public void setSetMode(String setMode) {
        this.setMode = setMode;
    }
}
