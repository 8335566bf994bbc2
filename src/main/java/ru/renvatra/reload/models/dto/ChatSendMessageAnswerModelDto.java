package ru.renvatra.reload.models.dto;

import ru.renvatra.reload.models.ChatSendMessageAnswerModel;

/**
 * Answer to a legacy send: action is JavaScript for the page, setMode the conversation's new mode.
 */
public class ChatSendMessageAnswerModelDto {
    private boolean success;
    private int error;
    private String msg;
    private String action;
    private String setMode;
    private String modeMsg;

    public ChatSendMessageAnswerModel asMessageAnswerModel() {
        return new ChatSendMessageAnswerModel(success, error, msg, action, setMode, modeMsg);
    }
}
