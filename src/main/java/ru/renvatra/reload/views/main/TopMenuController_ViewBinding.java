/*
 * Holds ButterKnife's view lookups for TopMenuController: the constructor finds each annotated
 * view in the given tree and stores it on the target, and unbind releases them.
 * ButterKnife.bind(this, view) reaches this class through its _ViewBinding name suffix.
 */
package ru.renvatra.reload.views.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yandex.mobile.ads.banner.BannerAdView;

import ru.renvatra.reload.R;

public class TopMenuController_ViewBinding implements Unbinder {
  private TopMenuController target;

  /**
   * Each lookup throws if its id is missing from the tree or holds a view of another type, so the
   * layout must contain all eight ids.
   */
  public TopMenuController_ViewBinding(TopMenuController target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", BannerAdView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleView'", TextView.class);
    target.popupButton = Utils.findRequiredViewAsType(source, R.id.toolbar_popup_button, "field 'popupButton'", ImageButton.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.toolbar_status_image, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.toolbar_status_text, "field 'statusText'", TextView.class);
  }

  @Override
  public void unbind() {
    TopMenuController target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice; nulling the
    // fields then keeps the controller from holding the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.bannerView = null;
    target.titleView = null;
    target.popupButton = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.statusText = null;
  }
}
