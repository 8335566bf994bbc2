/*
 * System mode shows only the message list. It hides the input field, send, photo and gift buttons,
 * the gift area, the mode bottom bar, the big avatar and both dividers, so the chat is read-only.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;

public class ChatSystemMode extends ChatScreenState {

    public ChatSystemMode(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        chatModeBottom.setVisibility(View.GONE);
        chatGiftArea.setVisibility(View.GONE);
        chatBigAvatarView.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.GONE);
        recyclerDivider.setVisibility(View.GONE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.GONE);
        giftButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        sendPhotoButton.setVisibility(View.GONE);
    }

    /**
     * Returning -1 adds no ABOVE rule, so the list keeps its current placement.
     */
    @Override
    protected int getIdOfViewBelowRecycler() {
        return -1;
    }
}
