/*
 * Finds each of ChatGiftArea's seven bound views by id in the source hierarchy, casts it to its
 * declared type and stores it on the view, then nulls the same fields on unbind.
 * findRequiredViewAsType throws when an id is missing or has another type, so a layout lacking any
 * of these ids fails here instead of later.
 */
package ru.renvatra.reload.chat.customs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class ChatGiftArea_ViewBinding implements Unbinder {
    private ChatGiftArea target;

    public ChatGiftArea_ViewBinding(ChatGiftArea target) {
        this(target, target);
    }

    /**
     * source is the root searched for ids; the one-argument constructor passes the view itself,
     * which holds the inflated layout.
     */
    public ChatGiftArea_ViewBinding(ChatGiftArea target, View source) {
        this.target = target;

        target.bigAvatarImage = Utils.findRequiredViewAsType(source, R.id.big_avatar, "field 'bigAvatarImage'", ImageView.class);
        target.sendGiftLayout = Utils.findRequiredViewAsType(source, R.id.send_gift_area, "field 'sendGiftLayout'", LinearLayout.class);
        target.giftImage = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'giftImage'", ImageView.class);
        target.sendGiftText = Utils.findRequiredViewAsType(source, R.id.send_gift_text, "field 'sendGiftText'", TextView.class);
        target.textViewAboveBigAvatar = Utils.findRequiredViewAsType(source, R.id.text_above_big_avatar, "field 'textViewAboveBigAvatar'", TextView.class);
        target.sendGiftImage = Utils.findRequiredViewAsType(source, R.id.send_gift_image, "field 'sendGiftImage'", ImageView.class);
        target.iconMeets = Utils.findRequiredViewAsType(source, R.id.icon_meets, "field 'iconMeets'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChatGiftArea target = this.target;
        // Nulling target before clearing the fields makes every later unbind throw instead of
        // silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bigAvatarImage = null;
        target.sendGiftLayout = null;
        target.giftImage = null;
        target.sendGiftText = null;
        target.textViewAboveBigAvatar = null;
        target.sendGiftImage = null;
        target.iconMeets = null;
    }
}
