/*
 * Turns toolbar text from the web page into native toolbar state: setToolbar parses it into a
 * ToolbarModel, then applies status, title, action icons, submenu and banner visibility in that
 * order. The action icons and popup submenu entries carry JavaScript actions, and clicks send them
 * back to the page through RenvatraFragmentController. So the page both configures the toolbar and
 * receives its events. Views come from a ButterKnife binding made in the constructor, which must
 * run before any other method touches a bound field. Each applied model rebuilds the icon menu, a
 * missing status hides the status line, and title and banner keep their earlier state when the
 * model leaves them out.
 */
package ru.renvatra.reload.views.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.StatusModel;
import ru.renvatra.reload.models.ToolbarIconModel;
import ru.renvatra.reload.models.ToolbarModel;
import ru.renvatra.reload.models.ToolbarSubmenuModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;

import timber.log.Timber;

/**
 * Drives the native toolbar, status line and banner from toolbar text sent by the web page. Every
 * click handler here acts by running JavaScript through RenvatraFragmentController.
 */
public class TopMenuController {

    /**
     * All bound view fields stay null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.banner_view)
    BannerAdView bannerView;

    @BindView(R.id.toolbar_title)
    TextView titleView;

    @BindView(R.id.toolbar_popup_button)
    ImageButton popupButton;

    @BindView(R.id.toolbar_status_layout)
    LinearLayout statusLayout;

    @BindView(R.id.toolbar_status_image)
    ImageView statusImage;

    @BindView(R.id.toolbar_status_text)
    TextView statusText;

    /**
     * Context used to load status drawables and to build the popup menu.
     */
    private AppCompatActivity activity;

    /**
     * Maps icon names sent by the page to drawables; bindIconModel gives an option a drawable and
     * a tap action only when its name is a key here.
     */
    private static final Map<String, Integer> iconsMap = new HashMap<>();

    static {
        iconsMap.put("up", R.drawable.ic_arr_up);
        iconsMap.put("down", R.drawable.ic_arr_down);
        iconsMap.put("accept", R.drawable.ic_icon_save);
        iconsMap.put("filter", R.drawable.baseline_tune_24);
        iconsMap.put("delete", R.drawable.ic_icon_delete);
        iconsMap.put("deleteConfirm", R.drawable.ic_icon_delete_active);
    }

    public TopMenuController(View view, AppCompatActivity mainActivity) {
        // Binding comes first because the listener setup below dereferences toolbar and
        // bannerView.
        ButterKnife.bind(this, view);
        activity = mainActivity;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks the page to go back by running Api.JS_BACK in it; no native
                // back navigation happens here.
                RenvatraFragmentController.getInstance().loadUrl(Api.JS_BACK);
            }
        });
        toolbar.setNavigationContentDescription(R.string.go_back_button);

        bannerView.setAdUnitId("YOUR_AD_UNIT_ID");
        // The banner has a fixed 320 by 50 size and starts hidden; only a toolbar model with
        // advert set to 1 shows it.
        bannerView.setAdSize(BannerAdSize.fixedSize(mainActivity, 320, 50));
        bannerView.setVisibility(View.GONE);

        // Every callback only logs; none of them changes the banner's visibility, which setToolbar
        // alone controls.
        bannerView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                Log.d("\ud83d\udcb0", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                Log.d("\ud83d\udcb0", "onAdFailedToLoad "+adRequestError);
            }

            @Override
            public void onAdClicked() {
                Log.d("\ud83d\udcb0", "onAdClicked");
            }

            @Override
            public void onLeftApplication() {
                Log.d("\ud83d\udcb0", "onLeftApplication");
            }

            @Override
            public void onReturnedToApplication() {
                Log.d("\ud83d\udcb0", "onReturnedToApplication");
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                Log.d("\ud83d\udcb0", "onImpression "+impressionData);
            }
        });
    }

    /**
     * Nothing changes while the active fragment tag is chat_fragment or the text is empty; text
     * that parses to null shows a toast and also leaves the toolbar as it was.
     */
    public void setToolbar(final String toolbarText) {
        if(!RenvatraFragmentController.getInstance().getCurrentActiveFragmentTag().equals("chat_fragment")) {
            if (!TextUtils.isEmpty(toolbarText)) {
                ToolbarModel toolbarModel = ToolbarModel.parseToolbarModel(toolbarText);
                Timber.d("toolbar model %s", toolbarModel);
                if (toolbarModel != null) {
                    // setTitleIfHas handles the title when there is no submenu and setSubMenuIfHas
                    // handles it when there is one, so both must run for the title to update in
                    // either case.
                    setStatusIfHas(toolbarModel);
                    setTitleIfHas(toolbarModel);
                    setIconIfHas(toolbarModel);
                    setSubMenuIfHas(toolbarModel);

                    // Advert has three cases: null keeps the banner as it is, 1 shows it and
                    // requests a new ad on every such call, and any other value hides it. Example:
                    // a model with advert 0 after one with advert 1 hides the loaded banner.
                    if(toolbarModel.getAdvert() != null) {
                        if(toolbarModel.getAdvert() == 1) {
                            bannerView.setVisibility(View.VISIBLE);
                            final AdRequest.Builder builder = new AdRequest.Builder();
                            bannerView.loadAd(builder.build());
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    MessageDisplayer.showToast("Не удалось распарсить");
                }

            }
        }
    }

    /**
     * A status object always shows the layout and then shows or hides text and image separately; a
     * missing status hides all three views.
     */
    private void setStatusIfHas(ToolbarModel toolbarModel) {
        if (toolbarModel.getStatus() != null) {
            final StatusModel status = toolbarModel.getStatus();
            statusLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(status.getText())) {
                statusText.setText(status.getText());
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // Only "online" and "wasOnlineALittle" have icons. Any other value, or none, hides the
            // image.
            switch (TextUtils.isEmpty(status.getIcon()) ? "" : status.getIcon()) {
                case "online":
                    statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_status_online));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                case "wasOnlineALittle":
                    statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_status_offline));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            statusLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the title only when there is no submenu, and then also clears the title's click
     * listener and hides the popup button, undoing submenu mode left by an earlier model. An empty
     * title keeps the previous text, and the built-in toolbar title is blanked so only titleView
     * shows text.
     */
    private void setTitleIfHas(ToolbarModel toolbarModel) {
        if (!TextUtils.isEmpty(toolbarModel.getTitle())) {
            if ((toolbarModel.getSubmenu() == null || toolbarModel.getSubmenu().isEmpty())) {
                toolbar.setTitle("");
                titleView.setText(toolbarModel.getTitle());
                titleView.setOnClickListener(null);
                popupButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The menu is cleared on every call, so a model without options removes all icons set earlier.
     */
    private void setIconIfHas(ToolbarModel toolbarModel) {
        List<ToolbarIconModel> options = toolbarModel.getOptions();

        Menu menu = toolbar.getMenu();
        menu.clear();
        if (options != null && !options.isEmpty()) {
            for (int i = 0; i < options.size(); i++) {
                bindIconModel(menu, options, i);
            }
        }
    }

    /**
     * With a non-empty submenu, both the title and the popup button open a popup built from this
     * model's list. The title text is set here even when empty, unlike in setTitleIfHas.
     */
    private void setSubMenuIfHas(ToolbarModel toolbarModel) {
        final List<ToolbarSubmenuModel> submenus = toolbarModel.getSubmenu();
        if (submenus != null && !submenus.isEmpty()) {
            toolbar.setTitle("");
            popupButton.setVisibility(View.VISIBLE);
            titleView.setText(toolbarModel.getTitle());

            // The listener captures this model's list. A later model replaces it only through
            // another submenu, or through setTitleIfHas, which clears the title's listener and
            // hides the button.
            final View.OnClickListener submenuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAndShowPopupMenu(submenus);
                }
            };
            popupButton.setOnClickListener(submenuClickListener);
            titleView.setOnClickListener(submenuClickListener);
        }
    }

    private void createAndShowPopupMenu(final List<ToolbarSubmenuModel> submenus) {
        // A fresh popup is built on each tap, anchored to popupButton, with one item per entry in
        // list order.
        final PopupMenu menu = new PopupMenu(activity, popupButton);
        Menu submenuItems = menu.getMenu();
        for (ToolbarSubmenuModel toolbarSubmenuModel : submenus) {
            submenuItems.add(toolbarSubmenuModel.getTitle());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched back to their submenu entry by title
                for (ToolbarSubmenuModel submenu : submenus) {
                    // With duplicate titles the first matching entry's action runs; returning
                    // false when nothing matches leaves the click unhandled.
                    if (submenu.getTitle().equals(item.getTitle().toString())) {
                        RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(submenu.getAction()));
                        return true;
                    }
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * A known icon name gets group index, item id index plus one (the first option gets id 1), the
     * name as title, a drawable, action display when room allows, and a click that runs the
     * option's action in the page. An unknown name is added as a plain titled item with no
     * listener of its own and no icon.
     */
    private void bindIconModel(Menu menu, List<ToolbarIconModel> toolbarIconModels, int index) {
        final ToolbarIconModel iconModel = toolbarIconModels.get(index);
        final String icon = iconModel.getIcon();
        Integer iconRes = iconsMap.get(icon);
        if (iconRes != null) {
            MenuItem menuItem = menu.add(index, index + 1, 0, iconModel.getIcon());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(iconModel.getAction()));
                    return true;
                }
            });
            menuItem.setIcon(iconRes);
        } else {
            menu.add(iconModel.getIcon());
        }
    }

}
