/*
 * Photo message row for the correspondent's side. The base class loads the photo and sets the
 * time, and this hook adds the correspondent's avatar and aligns the time to the start.
 */
package ru.renvatra.reload.chat.holders;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;

public class CorrChatPhotoViewHolder extends AbstractChatPhotoViewHolder {

    public CorrChatPhotoViewHolder(View rootView) {
        super(rootView, R.id.chat_corr_avatar_image);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity, long corrId,
                              boolean isLastItem) {
        Picasso.with(activity).load(model.getAvatarUrl()).into(avatarView);
        messageTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
