/*
 * Butter Knife binding for ChatFragment: the constructor finds each toolbar, status, input and
 * button view in the given root by resource ID and assigns it to the matching fragment field, and
 * unbind nulls those fields again. Binding comes first, and unbind may run only once per binding
 * object; afterwards the fragment holds no view references.
 */
package ru.renvatra.reload.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets this to null, which marks the binding as spent.
     */
    private ChatFragment target;

    /**
     * Each lookup fails at once if the ID is absent from source or the view is of another class,
     * and the quoted field name appears in that error.
     */
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field 'toolbar'", Toolbar.class);
        target.mainProgressBar = Utils.findRequiredViewAsType(source, R.id.chat_progress_bar, "field 'mainProgressBar'", ProgressBar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
        target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
        target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_message_edit_text, "field 'chatEditText'", EditText.class);
        target.giftButton = Utils.findRequiredViewAsType(source, R.id.chat_gift_image_button, "field 'giftButton'", ImageButton.class);
        target.chatButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field 'chatButton'", ImageButton.class);
        target.sendPhotoButton = Utils.findRequiredViewAsType(source, R.id.chat_send_photo_button, "field 'sendPhotoButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind hits the check above.
        this.target = null;

        // Dropping the view references lets the old view hierarchy be collected while the fragment
        // object itself lives on.
        target.toolbar = null;
        target.mainProgressBar = null;
        target.toolbarTitle = null;
        target.statusLayout = null;
        target.statusImage = null;
        target.statusText = null;
        target.chatEditText = null;
        target.giftButton = null;
        target.chatButton = null;
        target.sendPhotoButton = null;
    }
}
