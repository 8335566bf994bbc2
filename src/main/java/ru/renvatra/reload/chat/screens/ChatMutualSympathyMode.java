/*
 * Gift layout variant that also shows the meets icon. It takes both the text above the big avatar
 * and the send-area text from one mode message instead of a string resource.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;

class ChatMutualSympathyMode extends ChatGiftScreenState {

    ChatMutualSympathyMode(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        // The full gift setup runs first and hides the icon, so showIconMeets must follow it.
        super.apply();

        chatGiftArea.showIconMeets();
    }

    @Override
    protected void initText() {
        String aboveAvatar = "";
        String inSendArea = "";

        // The mode message holds both texts separated by '|'
        String text = getModeMessage("");
        // Splits at the first '|' only: "Hi|Send now" gives "Hi" and "Send now", and "a|b|c"
        // leaves "b|c" in the send area. With no '|' both texts stay empty.
        if (text.contains("|")) {
            int i = text.indexOf("|");
            aboveAvatar = text.substring(0, i);
            inSendArea = text.substring(i + 1);
        }

        chatGiftArea.setTextAboveBigAvatar(aboveAvatar);
        chatGiftArea.setTextInSendArea(inSendArea);
    }
}
