/*
 * ButterKnife binding for ChatScreenState, run by ButterKnife.bind in the base constructor, so
 * every subclass gets the same ten views. Each view is looked up by id in source; the two dividers
 * use findRequiredView because they are plain Views, while the rest are checked against their
 * declared types. A missing or mismatched view throws, and the message names the field. unbind
 * clears the target reference and nulls all ten fields; a second call throws
 * IllegalStateException.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.customs.ChatBigAvatarView;
import ru.renvatra.reload.chat.customs.ChatGiftArea;
import ru.renvatra.reload.chat.customs.ChatModeBottom;

public class ChatScreenState_ViewBinding implements Unbinder {
  private ChatScreenState target;

  public ChatScreenState_ViewBinding(ChatScreenState target, View source) {
    this.target = target;

    target.chatModeBottom = Utils.findRequiredViewAsType(source, R.id.chat_popular_bottom, "field 'chatModeBottom'", ChatModeBottom.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatRecyclerView'", RecyclerView.class);
    target.chatGiftArea = Utils.findRequiredViewAsType(source, R.id.chat_gift_area, "field 'chatGiftArea'", ChatGiftArea.class);
    target.chatBigAvatarView = Utils.findRequiredViewAsType(source, R.id.big_avatar_view, "field 'chatBigAvatarView'", ChatBigAvatarView.class);
    // The dividers need no cast, so only presence is checked.
    target.bigAvatarDivider = Utils.findRequiredView(source, R.id.big_avatar_divider, "field 'bigAvatarDivider'");
    target.recyclerDivider = Utils.findRequiredView(source, R.id.recycler_divider, "field 'recyclerDivider'");
    target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_message_edit_text, "field 'chatEditText'", EditText.class);
    target.giftButton = Utils.findRequiredViewAsType(source, R.id.chat_gift_image_button, "field 'giftButton'", ImageButton.class);
    target.chatButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field 'chatButton'", ImageButton.class);
    target.sendPhotoButton = Utils.findRequiredViewAsType(source, R.id.chat_send_photo_button, "field 'sendPhotoButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChatScreenState target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated call is caught by the
    // check above.
    this.target = null;

    target.chatModeBottom = null;
    target.chatRecyclerView = null;
    target.chatGiftArea = null;
    target.chatBigAvatarView = null;
    target.bigAvatarDivider = null;
    target.recyclerDivider = null;
    target.chatEditText = null;
    target.giftButton = null;
    target.chatButton = null;
    target.sendPhotoButton = null;
  }
}
