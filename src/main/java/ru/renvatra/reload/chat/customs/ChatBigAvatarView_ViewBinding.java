/*
 * Assigns ChatBigAvatarView's image field from the inflated hierarchy and clears it on unbind;
 * ButterKnife.bind(this) in the view reaches it through the one-argument constructor, which uses
 * the view as its own source.
 */
package ru.renvatra.reload.chat.customs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class ChatBigAvatarView_ViewBinding implements Unbinder {
    private ChatBigAvatarView target;

    public ChatBigAvatarView_ViewBinding(ChatBigAvatarView target) {
        this(target, target);
    }

    public ChatBigAvatarView_ViewBinding(ChatBigAvatarView target, View source) {
        this.target = target;

        target.bigAvatarImage = Utils.findRequiredViewAsType(source, R.id.big_avatar, "field 'bigAvatarImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChatBigAvatarView target = this.target;
        // The target is nulled after the first unbind, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bigAvatarImage = null;
    }
}
