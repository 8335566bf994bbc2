/*
 * Sticker row for the correspondent's side. Its only change after the base binding is aligning the
 * time to the start, and the fixed-sticker rows reuse that hook through inheritance.
 */
package ru.renvatra.reload.chat.holders;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ru.renvatra.reload.models.ChatMessageModel;

public class CorrChatStickerViewHolder extends AbstractChatStickerViewHolder {
    public CorrChatStickerViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity, long corrId,
                              boolean isLastItem) {
        messageTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
