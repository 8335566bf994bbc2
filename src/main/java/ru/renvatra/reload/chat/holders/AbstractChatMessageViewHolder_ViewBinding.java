/*
 * Binds and releases the three text views of AbstractChatMessageViewHolder. The constructor fills
 * the holder's fields from the source view, and unbind nulls them again. ButterKnife.bind, called
 * in the holder's constructor, finds this class by its name.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

public class AbstractChatMessageViewHolder_ViewBinding implements Unbinder {

    private AbstractChatMessageViewHolder target;

    public AbstractChatMessageViewHolder_ViewBinding(AbstractChatMessageViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, quoting the field text, when the id
        // is absent from source or the view there has a different type.
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.chat_message_text, "field 'messageTextView'", TextView.class);
        target.messageTimeView = Utils.findRequiredViewAsType(source, R.id.chat_message_time, "field 'messageTimeView'", TextView.class);
        target.messageStatusView = Utils.findRequiredViewAsType(source, R.id.chat_message_status, "field 'messageStatusView'", TextView.class);
    }

    @Override
    public void unbind() {
        AbstractChatMessageViewHolder target = this.target;
        // target doubles as the bound flag, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.messageTextView = null;
        target.messageTimeView = null;
        target.messageStatusView = null;
    }
}
