/*
 * Renders the current user's own text message row. It loads the sender avatar, aligns the message
 * text to the start and the time to the end, and shows a delivery status line only on the last
 * item. The avatar, text, time and status views are fields of the base class, which gets the
 * avatar view id from the constructor. The status branch resets the colour before it picks a
 * label, so each bind sets the status view fully.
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

public class MineChatMessageViewHolder extends AbstractChatMessageViewHolder
{
    public MineChatMessageViewHolder(View itemView)
    {
        super(itemView, R.id.chat_avatar_image);
    }

    @Override
    protected void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity, long currentProfileId, boolean isLastItem) {
        Picasso.with(activity)
                .load(model.getAvatarUrl())
                .into(avatarView);

        messageTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        messageTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        if (isLastItem)
        {
            long readStat = model.getReadDate();
            // Read date codes: 0 is delivered, -1 is sent, and -2 is not delivered, shown in red.
            // Any other value shows as read.
            // A recycled row may still carry the red of a failed message.
            messageStatusView.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_status));
            // A Java switch cannot take a long, so the read date is narrowed to int, and only its
            // low 32 bits are matched against the status constants.
            switch ((int)readStat)
            {
                case ChatConstants.MESSAGE_DELIVERED_STATUS :
                    messageStatusView.setText(activity.getString(R.string.chat_message_delivered_status));
                    break;
                case ChatConstants.MESSAGE_SENT_STATUS :
                    messageStatusView.setText(activity.getString(R.string.chat_message_sent_status));
                    break;
                case ChatConstants.MESSAGE_NOT_DELIVERED_STATUS :
                    messageStatusView.setText(activity.getString(R.string.chat_message_not_delivered));
                    messageStatusView.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    break;
                default :
                    messageStatusView.setText(activity.getString(R.string.chat_message_read_status));
                    break;
            }

            messageStatusView.setGravity(Gravity.START);
            messageStatusView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Rows that are not last carry no status. The text is cleared and the view is made
            // INVISIBLE rather than GONE, so it keeps its space and these rows stay the same
            // height whether or not they are last.
            messageStatusView.setText("");
            messageStatusView.setVisibility(View.INVISIBLE);
        }
    }
}
