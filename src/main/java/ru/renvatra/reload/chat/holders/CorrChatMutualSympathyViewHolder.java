/*
 * Fixed mutual-sympathy sticker row on the correspondent's side. It replaces the inherited
 * bindMessage completely, so the message text is never read. The image is a bundled drawable sized
 * as a 64 dp square, and the caption comes from a string resource. The time and the
 * correspondent-side gravity are then set as for other sticker rows.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.ScreenUtils;

public class CorrChatMutualSympathyViewHolder extends CorrChatStickerViewHolder {

  public CorrChatMutualSympathyViewHolder(View rootView) {
    super(rootView);
  }

  @Override
  public void bindMessage(ChatMessageModel model, AppCompatActivity activity, long corrId,
      boolean isLastItem) {
    stickerLayout.setVisibility(View.VISIBLE);
    int pixelsInDIP = ScreenUtils.convertDIPToPixels(activity, 64);
    // The existing layout params are edited in place, so they must be LinearLayout.LayoutParams or
    // the cast throws.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
    lp.height = pixelsInDIP;
    lp.width = pixelsInDIP;

    Picasso.with(activity).load(R.drawable.icon_meets).into(stickerImageView);
    stickerTextView.setText(stickerLayout.getContext().getString(R.string.mutual_sympathy_sticker));
    messageTime.setText(model.getTimeAsString());
    if (model.isTimeVisible()) {
      messageTime.setVisibility(View.VISIBLE);
    } else {
      messageTime.setVisibility(View.INVISIBLE);
    }
    // Reuses CorrChatStickerViewHolder's hook, which only aligns the time to the start.
    prepareMessageLayout(model, activity, corrId, isLastItem);
  }
}
