/*
 * Connects MainFragment's view fields to the views of the inflated layout. The constructor looks
 * up five ids in source and stores each view on the target, and unbind nulls the same five fields
 * so the fragment keeps no references to the old view hierarchy.
 */
package ru.renvatra.reload;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import ru.renvatra.reload.views.CustomToastView;

/**
 * Butter Knife binding for MainFragment. The constructor fills the fragment's view fields from
 * fragment_main, and unbind clears them again.
 */
public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, throws with the field
    // named in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.complexToast = Utils.findRequiredViewAsType(source, R.id.complex_toast, "field 'complexToast'", CustomToastView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.navigationView = null;
    target.drawer = null;
    target.complexToast = null;
  }
}
