/*
 * Fixed want-to-talk sticker row on the correspondent's side. Like the mutual-sympathy row, it
 * overrides bindMessage without calling the base version. It shows a bundled drawable sized as a
 * 64 dp square and a caption built from a string resource with the correspondent's name.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.ScreenUtils;

public class CorrChatWantTalkViewHolder extends CorrChatStickerViewHolder {

  /**
   * Set once at construction, so every message this holder binds shows the same name.
   */
  private String correspondentName;

  public CorrChatWantTalkViewHolder(View rootView, String correspondentName) {
    super(rootView);
    this.correspondentName = correspondentName;
  }

  @Override
  public void bindMessage(ChatMessageModel model, AppCompatActivity activity, long corrId,
      boolean isLastItem) {
    stickerLayout.setVisibility(View.VISIBLE);
    int pixelsInDIP = ScreenUtils.convertDIPToPixels(activity, 64);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
    lp.height = pixelsInDIP;
    lp.width = pixelsInDIP;

    Picasso.with(activity).load(R.drawable.icon_want_talk_chat).into(stickerImageView);
    // The name fills the resource's format argument.
    stickerTextView.setText(
        stickerLayout.getContext().getString(R.string.want_talk_sticker, correspondentName));
    messageTime.setText(model.getTimeAsString());
    if (model.isTimeVisible()) {
      messageTime.setVisibility(View.VISIBLE);
    } else {
      messageTime.setVisibility(View.INVISIBLE);
    }
    prepareMessageLayout(model, activity, corrId, isLastItem);
  }
}
