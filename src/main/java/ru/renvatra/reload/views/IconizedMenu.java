/*
 * Wraps one AndroidX PopupMenu anchored to the given view, with icons forced on at construction so
 * each item shows its icon beside its title. Callers inflate a menu resource, optionally set a
 * click listener, then call show, and every call reaches that same popup.
 */
package ru.renvatra.reload.views;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * Popup menu anchored to a view that shows its items' icons beside their titles.
 */
public class IconizedMenu {

    private final PopupMenu popupMenu;

    public IconizedMenu(Context context, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.setForceShowIcon(true);
    }

    public void inflate(int menuRes) {
        popupMenu.inflate(menuRes);
    }

    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popupMenu.setOnMenuItemClickListener(listener::onMenuItemClick);
    }

    public void show() {
        popupMenu.show();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
