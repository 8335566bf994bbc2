/*
 * Text message row for the correspondent's side. On top of the base binding it loads the
 * correspondent's avatar and makes the avatar open the profile address built from corrId. It also
 * aligns the message text to the end and the time to the start.
 */
package ru.renvatra.reload.chat.holders;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;

public class CorrChatMessageViewHolder extends AbstractChatMessageViewHolder {

    public CorrChatMessageViewHolder(View itemView) {
        // Passes the correspondent avatar id, so the base constructor resolves that image view as
        // avatarView.
        super(itemView, R.id.chat_corr_avatar_image);
    }

    @Override
    protected void prepareMessageLayout(final ChatMessageModel model, AppCompatActivity activity,
                                        final long corrId, boolean isLastItem) {
        // The avatar address comes from the message model, so each row loads its own.
        Picasso.with(activity).load(model.getAvatarUrl()).into(avatarView);
        // A tap opens the profile once; a scroll that starts on the avatar does not.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(corrId));
            }
        });
        messageTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        messageTimeView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }
}
