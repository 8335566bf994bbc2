/*
 * Sets up a chat screen state by running the gift-screen state's setup and then putting the gift
 * area into its wanna-talk mode.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;

public class ChatWantTalkState extends ChatGiftScreenState {

    public ChatWantTalkState(View rootView, ChatMessageListModel chatMessageListModel, ChatModel model) {
        super(rootView, chatMessageListModel, model);
    }

    @Override
    public void apply() {
        // The parent's setup runs first, so the mode switch below is the last change made here.
        super.apply();
        chatGiftArea.switchToWannaTalkMode();
    }
}
