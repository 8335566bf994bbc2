/*
 * Shows and hides the soft keyboard for a view. It also keeps a content view's bottom padding
 * equal to the keyboard height by watching layout changes of the activity's decor view.
 * enableKeyboardObserver stores its listener in a static field and disable removes it, so the two
 * calls are paired.
 */
package ru.renvatra.reload.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * Does nothing when the context or view is null, or when the view has no window token.
     */
    public static void hideKeyboard(Context context, View target) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (target == null) {
            return;
        }

        if(target != null && target.getWindowToken() != null)
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(view != null && view.getWindowToken() != null)
        imm.showSoftInput(view, 0);
    }

    /**
     * Only the listener from the latest enableKeyboardObserver call is held here, and disable
     * removes just that one.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    //костыли для триггеринга закалывания/открытия кейборда
    public static void enableKeyboardObserver(Activity mainActivity, View contentView){

        final View decorView = mainActivity.getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                decorView.getWindowVisibleDisplayFrame(r);

                final int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

                // With 2000 screen pixels and a visible bottom of 1200, the padding becomes 800.
                // With the keyboard closed the two values match and the padding returns to 0.
                final int keyboardUIHeight = height - r.bottom;

                if (keyboardUIHeight != 0)
                {
                    // Padding changes only when it differs, because setPadding triggers another
                    // layout pass and another call here. Left, top and right padding are set to 0.
                    if(contentView.getPaddingBottom() != keyboardUIHeight)
                        contentView.setPadding(0,0,0,keyboardUIHeight);
                } else  if(contentView.getPaddingBottom() != 0)
                    contentView.setPadding(0,0,0,0);
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener( onGlobalLayoutListener );
    }

    public static void disable(Activity mainActivity, View contentView){

        mainActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = null;
    }
}
