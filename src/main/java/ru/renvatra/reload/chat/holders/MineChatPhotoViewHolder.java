/*
 * Renders the current user's own photo message row. It loads the avatar, aligns the time to the
 * end, and on the last item only fills a status line chosen from the model's read date. The
 * avatar, time and status views are fields of the base class, which receives the avatar view id
 * from the constructor.
 */
package ru.renvatra.reload.chat.holders;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.ChatConstants;
import ru.renvatra.reload.models.ChatMessageModel;

public class MineChatPhotoViewHolder extends AbstractChatPhotoViewHolder
{
    public MineChatPhotoViewHolder(View itemView)
    {
        super(itemView, R.id.chat_avatar_image);
    }

    @Override
    void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity, long currentProfileId, boolean isLastItem) {
        Picasso.with(activity)
                .load(model.getAvatarUrl())
                .into(avatarView);

        messageTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        if (isLastItem)
        {
            long readStat = model.getReadDate();
            // The read date is cast to int before matching. 0 is delivered, -1 is sent, -2 is not
            // delivered in red, and any other value is read.
            // A recycled row may still carry the red of a failed message.
            messageStatus.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_status));
            // The narrowing is needed because switch does not accept a long, and only the low 32
            // bits take part in the match.
            switch ((int)readStat)
            {
                case ChatConstants.MESSAGE_DELIVERED_STATUS :
                    messageStatus.setText(activity.getString(R.string.chat_message_delivered_status));
                    break;
                case ChatConstants.MESSAGE_SENT_STATUS :
                    messageStatus.setText(activity.getString(R.string.chat_message_sent_status));
                    break;
                case ChatConstants.MESSAGE_NOT_DELIVERED_STATUS :
                    messageStatus.setText(activity.getString(R.string.chat_message_not_delivered));
                    messageStatus.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    break;
                default :
                    messageStatus.setText(activity.getString(R.string.chat_message_read_status));
                    break;
            }

            messageStatus.setGravity(Gravity.START);
            messageStatus.setVisibility(View.VISIBLE);
        }
        else
        {
            messageStatus.setText("");
            // Rows that are not last clear the status and use GONE, so the view takes no space.
            // The text row does otherwise and keeps the hidden status's space with INVISIBLE.
            messageStatus.setVisibility(View.GONE);
        }
    }
}
