/*
 * ButterKnife binding for ChatScreenController, run by ButterKnife.bind in its constructor. It
 * looks up each of the eight views by id in source and stores them in the target's package-visible
 * fields. A view that is missing or has the wrong type makes findRequiredViewAsType throw, naming
 * the field in its message. unbind drops the target and nulls every one of those fields.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.customs.ChatGiftArea;

public class ChatScreenController_ViewBinding implements Unbinder {
  private ChatScreenController target;

  public ChatScreenController_ViewBinding(ChatScreenController target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field 'toolbar'", Toolbar.class);
    target.mainProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_progress_bar, "field 'mainProgressBar'", ProgressBar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatRecyclerView'", RecyclerView.class);
    target.giftModeLayout = Utils.findRequiredViewAsType(source, R.id.chat_gift_area, "field 'giftModeLayout'", ChatGiftArea.class);
  }

  @Override
  public void unbind() {
    ChatScreenController target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mainProgressBar = null;
    target.toolbarTitle = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.statusText = null;
    target.chatRecyclerView = null;
    target.giftModeLayout = null;
  }
}
