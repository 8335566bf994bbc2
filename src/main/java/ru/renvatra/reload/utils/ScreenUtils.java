/*
 * Static helpers for drawer handling, screen and density measurement, and rendering an ImageView
 * into a bitmap. Nothing is kept between calls. Each method reads from the Context, DrawerLayout
 * or view it is given, except isHighDensityNormalScreenOrLower, which reads App.getInstance().
 * Most methods that take a Context return 0, false or a (0, 0) Point when it is null. The four
 * screen-size checks share getScreenSize to mask the layout bits.
 */
package ru.renvatra.reload.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ru.renvatra.reload.App;

public class ScreenUtils {
    /**
     * Closes only the start-side drawer, and only when it is open, so calling it on a closed
     * drawer does nothing.
     */
    public static void hideDrawer(DrawerLayout drawer) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Same as the single-argument form, but the caller chooses whether the close is animated.
     */
    public static void hideDrawer(DrawerLayout drawer, boolean withAnimation) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START, withAnimation);
        }
    }

    /**
     * Closes the start drawer if it is open, then locks the drawers closed so swipes cannot reopen
     * them until unlockDrawer is called.
     */
    public static void lockAndHideDrawer(DrawerLayout drawer) {
        hideDrawer(drawer);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public static void unlockDrawer(DrawerLayout drawer) {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public static void initHideKeyboardOnDrawerSlide(final DrawerLayout drawer) {
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Runs on every slide callback, so KeyBoardUtil.hideKeyboard is called repeatedly
                // while the drawer moves, not just once.
                KeyBoardUtil.hideKeyboard(drawer.getContext(), drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }
        });
    }

    /**
     * Sets the navigation view width to 90% of the screen width, truncated; for example, 1080 px
     * gives 972. The cast requires the view's layout params to be DrawerLayout params.
     */
    public static void adjustDrawerRightMargin(Context context, NavigationView navigationView) {
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView
                .getLayoutParams();
        params.width = width;
    }

    public static int getStatusBarHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        int result = 0;
        // Looks up the platform dimen by name; getIdentifier returns 0 when it does not exist, so
        // the height falls back to 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        {
            int result = 0;
            // Same lookup as getStatusBarHeight but for the navigation bar dimen, and also 0 when
            // it is absent.
            @SuppressLint("InternalInsetResource") int resourceId = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = ctx.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }
    }

    /**
     * Scales dp by the display density and truncates; for example, 10 dp at density 2.625 gives
     * 26.25, which is returned as 26.
     */
    public static int convertDIPToPixels(Context context, int dip) {
        if (context == null) {
            return 0;
        }
        // Не обращай внимание что COMPLEX_UNIT_DIP это 1
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The float variant lets fractional dp values such as 0.5 be scaled before truncation.
     */
    public static int convertDIPToPixels(Context context, float dip) {
        if (context == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float convertPixelsToDIP(Context context, int pixels) {
        if (context == null) {
            return 0;
        }
        // Divides by the density factor relative to the 160 dpi baseline; for example, 480 px at
        // 480 dpi gives 480 / 3 = 160 dp.
        return pixels / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static Point getScreenDimensionsInDIP(Context context) {
        if (context == null) {
            return new Point(0, 0);
        }
        int screenWidthDpi;
        int screenHeightDpi;
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        // Takes the dp sizes straight from the resource Configuration, so no pixel conversion is
        // done.
        screenWidthDpi = configuration.screenWidthDp;
        screenHeightDpi = configuration.screenHeightDp;
        return new Point(screenWidthDpi, screenHeightDpi);
    }

    public static Point getScreenDimensions(Context context) {
        if (context == null) {
            return new Point(0, 0);
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics from the default display, with width and height in pixels.
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return new Point(displaymetrics.widthPixels, displaymetrics.heightPixels);
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static boolean isInLandscapeOrientation(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean hasSmallScreen(Context context) {
        if (context == null) {
            return false;
        }

        return getScreenSize(context)
                == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean hasNormalScreen(Context context) {
        if (context == null) {
            return false;
        }

        return getScreenSize(context)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean hasLargeScreen(Context context) {
        if (context == null) {
            return false;
        }

        return getScreenSize(context)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasXLargeScreen(Context context) {
        if (context == null) {
            return false;
        }

        return getScreenSize(context)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static int getScreenSize(Context context) {
        if (context == null) {
            return 0;
        }
        // screenLayout packs several fields into one int; the mask keeps only the size bits that
        // the hasSmallScreen through hasXLargeScreen checks compare.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isHighDensityNormalScreenOrLower() {
        // Uses the application object instead of a caller's Context, and returns false when it is
        // null.
        Context context = App.getInstance();
        if (context == null) {
            return false;
        }
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean smallOrNormalScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
                || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        // DENSITY_HIGH is 240 dpi, so a normal screen at 320 dpi gives false and one at 240 dpi
        // gives true; large and xlarge screens always give false.
        boolean lowDensity = context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;

        return smallOrNormalScreen && lowDensity;
    }

    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at the origin so that draw paints it from the bitmap's top-left
        // corner.
        imageView.layout(0, 0, imageView.getWidth(), imageView.getHeight());
        imageView.draw(canvas);
        return bitmap;
    }

    public static int getScreenDpi(Context context) {
        // Unlike most helpers here, this has no null check, so the Context must be non-null.
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
