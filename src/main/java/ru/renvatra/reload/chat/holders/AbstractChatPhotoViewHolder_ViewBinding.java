/*
 * Binds and releases the six views that AbstractChatPhotoViewHolder declares with @BindView. The
 * constructor assigns them from the source view, and unbind sets them back to null. After that
 * this binder cannot be used again.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class AbstractChatPhotoViewHolder_ViewBinding implements Unbinder {

    private AbstractChatPhotoViewHolder target;

    public AbstractChatPhotoViewHolder_ViewBinding(AbstractChatPhotoViewHolder target, View source) {
        this.target = target;

        // findRequiredView is used where the field is a plain View, so no type check is made, but
        // it still throws IllegalStateException if the id is absent.
        target.stickerLayout = Utils.findRequiredView(source, R.id.sticker_layout, "field 'stickerLayout'");
        // The typed lookups also throw IllegalStateException when a view exists under the id but
        // is not an ImageView or TextView as declared.
        target.stickerImageView = Utils.findRequiredViewAsType(source, R.id.sticker_image_view,
                                                               "field 'stickerImageView'", ImageView.class);
        target.messageStatus = Utils.findRequiredViewAsType(source, R.id.chat_message_status,
                                                            "field 'messageStatus'", TextView.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.chat_message_time,
                                                          "field 'messageTime'", TextView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.photo_error,
                "field 'errorText'", TextView.class);
        target.errorTextContainer = Utils.findRequiredView(source, R.id.photo_error_container,
                "field 'errorTextContainer'");
    }

    @Override
    public void unbind() {
        AbstractChatPhotoViewHolder target = this.target;
        // A null target means unbind already ran, so a repeated call throws instead of nulling
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the @BindView fields are cleared; avatarView is left as it is.
        target.stickerLayout = null;
        target.stickerImageView = null;
        target.messageStatus = null;
        target.messageTime = null;
        target.errorText = null;
        target.errorTextContainer = null;
    }
}
