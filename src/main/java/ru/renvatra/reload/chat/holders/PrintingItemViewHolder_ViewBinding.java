/*
 * Connects PrintingItemViewHolder's field to its view. ButterKnife.bind constructs this class,
 * which looks the view up by id, and unbind releases it.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.customs.TextViewWithDotsAnimation;

public class PrintingItemViewHolder_ViewBinding implements Unbinder {
  private PrintingItemViewHolder target;

  public PrintingItemViewHolder_ViewBinding(PrintingItemViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is absent from the row or the view has another type.
    target.textViewWithDotsAnimation = Utils.findRequiredViewAsType(source, R.id.animated_text_view, "field 'textViewWithDotsAnimation'", TextViewWithDotsAnimation.class);
  }

  @Override
  public void unbind() {
    PrintingItemViewHolder target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewWithDotsAnimation = null;
  }
}
