/*
 * Puts the shared chat views into a read-only layout for a new user. The mode banner shows the
 * new-user icon, its text and the VIP button, and the text field and the gift, chat and photo
 * buttons are hidden while the message list stays visible. apply sets the banner contents, then
 * the big avatar, then the visibility of the other inherited views.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import androidx.core.content.ContextCompat;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;

public class ChatNewUserScreenState extends ChatScreenState {

    public ChatNewUserScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        initBottomView();
        initText();
        loadBigAvatar();

        // Visibility is switched only after the banner is filled; the big avatar is handled in
        // loadBigAvatar instead.
        chatModeBottom.setVisibility(View.VISIBLE);
        chatGiftArea.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.VISIBLE);
        recyclerDivider.setVisibility(View.GONE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.GONE);
        giftButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        sendPhotoButton.setVisibility(View.GONE);
    }

    private void initBottomView() {
        chatModeBottom.showGetVipButton();
        chatModeBottom.setIcon(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_chat_new_user));
    }

    private void initText() {
        String text = rootView.getContext().getString(R.string.chat_new_user_text);
        chatModeBottom.setText(getModeMessage(text));
    }

    private void loadBigAvatar() {
        // The avatar shows only when there are no messages yet, a null list counting as none;
        // otherwise it is hidden.
        if (messageListModel.getChatMessageModels() == null || messageListModel.getChatMessageModels().isEmpty()) {
            chatBigAvatarView.loadImage(messageListModel.getCorrAvatarBig());
            chatBigAvatarView.setVisibility(View.VISIBLE);
            // A tap opens the profile once.
            chatBigAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap loads the correspondent's profile using the id held by chatModel at
                    // that moment.
                    RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(chatModel.getCorrId()));
                }
            });
        } else {
            chatBigAvatarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getIdOfViewBelowRecycler() {
        // The banner, not send_layout, is reported as the view below the message list because the
        // input row is hidden.
        return R.id.chat_popular_bottom;
    }
}
