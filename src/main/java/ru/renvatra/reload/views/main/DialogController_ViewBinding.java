/*
 * Sets DialogController's webView field to the view with id web_view under the source view, and
 * fails at construction if that view is absent or of another type. unbind clears the field and
 * works once; a second call throws IllegalStateException.
 */
package ru.renvatra.reload.views.main;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

/**
 * Butter Knife binding for DialogController: the WebView its dialog buttons run scripts in.
 */
public class DialogController_ViewBinding implements Unbinder {
  private DialogController target;

  public DialogController_ViewBinding(DialogController target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    DialogController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
