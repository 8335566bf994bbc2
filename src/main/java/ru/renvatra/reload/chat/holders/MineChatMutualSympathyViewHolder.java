/*
 * Draws the current user's mutual sympathy row by reusing the sticker row layout with a fixed icon
 * and caption in place of message content. bindMessage fills the sticker views and the time
 * itself, then calls the inherited prepareMessageLayout last, so the status line follows the same
 * last-item rules as a sticker row.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.ScreenUtils;

public class MineChatMutualSympathyViewHolder extends MineChatStickerViewHolder
{

    public MineChatMutualSympathyViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void bindMessage(ChatMessageModel model, AppCompatActivity activity, long currentProfileId, boolean isLastItem)
    {
        stickerLayout.setVisibility(View.VISIBLE);

        int iconSize = ScreenUtils.convertDIPToPixels(activity, 64);
        // The cast needs the image's parent to be a LinearLayout. The 64 dp square size is written
        // into the existing params object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;

        Picasso.with(activity).load(R.drawable.icon_meets).into(stickerImageView);
        stickerTextView.setText(stickerLayout.getContext().getString(R.string.mutual_sympathy_sticker));

        messageTime.setText(model.getTimeAsString());
        if (model.isTimeVisible())
        {
            messageTime.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the time's space, so rows with and without a visible time line up.
            messageTime.setVisibility(View.INVISIBLE);
        }

        prepareMessageLayout(model, activity, currentProfileId, isLastItem);
    }
}
