/*
 * A Timber debug tree that prepends a fixed identifier to every tag, then logs as Timber's own
 * debug tree does.
 */
package ru.renvatra.reload.utils;

import timber.log.Timber;

public class DebugTree extends Timber.DebugTree {
    private static final String APP_IDENTIFIER = "Meetly ";

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        super.log(priority, APP_IDENTIFIER + tag, message, throwable);
    }
}
