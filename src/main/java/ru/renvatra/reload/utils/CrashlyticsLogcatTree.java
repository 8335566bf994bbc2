/*
 * A Timber tree that writes entries to logcat. It drops entries below a minimum priority, folds
 * the tag and any throwable's message and stack trace into the text, and prefixes the logcat tag
 * with a fixed identifier. Messages of 4000 characters or more are written in pieces.
 */
package ru.renvatra.reload.utils;

import android.util.Log;

import timber.log.Timber;

public class CrashlyticsLogcatTree extends Timber.Tree {
    private static final int MAX_LOG_LENGTH = 4000;
    private static final String APP_IDENTIFIER = "Meetly ";
    private final int logPriority;

    public CrashlyticsLogcatTree() {
        // Sets the minimum to DEBUG, so VERBOSE entries are dropped.
        this(Log.DEBUG);
    }

    private CrashlyticsLogcatTree(int logPriority) {
        this.logPriority = logPriority;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        if (priority < logPriority) return;

        String formatedMessage = message;
        if (tag != null) {
            formatedMessage = tag + ": " + message;
        }

        if (throwable != null) {
            formatedMessage = formatedMessage + "\n" + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable);
        }

        try {
            // The formatted message carries the tag and the throwable's stack. A null tag gives
            // the text "null" after the prefix.
            logIntoLogcat(priority, APP_IDENTIFIER + tag, formatedMessage, throwable);
        } catch (Exception e) {
            e("error  " + e.getMessage() + " when send message: " + formatedMessage + "... with priority: " + priority);
        }
    }


    protected void logIntoLogcat(int priority, String tag, String message, Throwable throwable) {
        // A 3999-character message is written in one call, while exactly 4000 goes through the
        // splitting path.
        if (message.length() < MAX_LOG_LENGTH) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
            return;
        }

        // Long messages are split at line breaks and then into chunks of at most MAX_LOG_LENGTH
        int pos = 0;
        int length = message.length();
        // Example: 9000 characters with no line break are written as 4000, 4000 and 1000. The
        // newline characters themselves are skipped by pos++ and never written. ASSERT pieces go
        // through Log.wtf.
        while (pos < length) {
            int newline = message.indexOf('\n', pos);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, pos + MAX_LOG_LENGTH);
                String part = message.substring(pos, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                pos = end;
            } while (pos < newline);
            pos++;
        }
    }
}
