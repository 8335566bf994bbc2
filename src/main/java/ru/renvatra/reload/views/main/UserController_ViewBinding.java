/*
 * Sets UserController's webView and menuUserView fields to the views with ids web_view and
 * navigation_drawer_menu_header under the source view. Construction throws if either view is
 * missing or of the wrong type. unbind nulls both fields and throws IllegalStateException on a
 * second call.
 */
package ru.renvatra.reload.views.main;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;
import ru.renvatra.reload.views.MenuUserView;

/**
 * Butter Knife binding for UserController: the WebView and the drawer's user header.
 */
public class UserController_ViewBinding implements Unbinder {
  private UserController target;

  public UserController_ViewBinding(UserController target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.menuUserView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu_header, "field 'menuUserView'", MenuUserView.class);
  }

  @Override
  public void unbind() {
    UserController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.menuUserView = null;
  }
}
