/*
 * Fills ChatModeBottom's icon, text and button fields from the hierarchy by id and type, and
 * clears them on unbind so the view no longer holds them.
 */
package ru.renvatra.reload.chat.customs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class ChatModeBottom_ViewBinding implements Unbinder {
    private ChatModeBottom target;

    public ChatModeBottom_ViewBinding(ChatModeBottom target) {
        this(target, target);
    }

    public ChatModeBottom_ViewBinding(ChatModeBottom target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class.
        target.bottomIcon = Utils.findRequiredViewAsType(source, R.id.chat_bottom_area_icon, "field 'bottomIcon'", ImageView.class);
        target.bottomText = Utils.findRequiredViewAsType(source, R.id.chat_bottom_text, "field 'bottomText'", TextView.class);
        target.getVipButton = Utils.findRequiredViewAsType(source, R.id.chat_get_vip_button, "field 'getVipButton'", Button.class);
    }

    @Override
    public void unbind() {
        ChatModeBottom target = this.target;
        // unbind may run once; target is nulled first, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomIcon = null;
        target.bottomText = null;
        target.getVipButton = null;
    }
}
