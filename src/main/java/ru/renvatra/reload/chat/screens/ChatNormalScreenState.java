/*
 * Restores the plain chat layout by visibility alone. The mode banner, gift area, big avatar and
 * its divider are hidden, and the message list, recycler divider, text field and gift, chat and
 * photo buttons are shown. Banner and gift-area contents left by earlier states are not touched.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;

public class ChatNormalScreenState extends ChatScreenState {

    public ChatNormalScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        chatModeBottom.setVisibility(View.GONE);
        chatGiftArea.setVisibility(View.GONE);
        chatBigAvatarView.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.GONE);
        recyclerDivider.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        sendPhotoButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getIdOfViewBelowRecycler() {
        // send_layout is reported as the view below the message list since the input row is
        // visible here.
        return R.id.send_layout;
    }
}
