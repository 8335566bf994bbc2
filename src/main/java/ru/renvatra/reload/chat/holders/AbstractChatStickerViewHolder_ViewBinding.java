/*
 * Binds and releases the five views declared with @BindView in AbstractChatStickerViewHolder. The
 * constructor assigns each field from the source view. unbind nulls them all and leaves the binder
 * unusable.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class AbstractChatStickerViewHolder_ViewBinding implements Unbinder {
  private AbstractChatStickerViewHolder target;

  public AbstractChatStickerViewHolder_ViewBinding(AbstractChatStickerViewHolder target,
      View source) {
    this.target = target;

    // stickerLayout must be a LinearLayout here. Another view type under that id, or a missing id,
    // makes the lookup throw IllegalStateException.
    target.stickerLayout = Utils.findRequiredViewAsType(source, R.id.sticker_layout, "field 'stickerLayout'", LinearLayout.class);
    target.stickerTextView = Utils.findRequiredViewAsType(source, R.id.sticker_text_view, "field 'stickerTextView'", TextView.class);
    target.stickerImageView = Utils.findRequiredViewAsType(source, R.id.sticker_image_view, "field 'stickerImageView'", ImageView.class);
    target.messageStatus = Utils.findRequiredViewAsType(source, R.id.chat_message_status, "field 'messageStatus'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.chat_message_time, "field 'messageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractChatStickerViewHolder target = this.target;
    // The first call sets target to null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stickerLayout = null;
    target.stickerTextView = null;
    target.stickerImageView = null;
    target.messageStatus = null;
    target.messageTime = null;
  }
}
