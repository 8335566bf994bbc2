/*
 * Decides, per error code, whether a failed URL load gets a delayed retry; each accepted retry
 * goes to the scheduler with a 4 s delay.
 */
package ru.renvatra.reload.io;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RetryHandler {
    private static final int RETRY_COUNT = 1;
    private static final int RETRY_TIMEOUT_MS = 4_000;
    private RetryScheduler scheduler;
    private LogHandler logger;

    /**
     * Keyed by error code, so different codes keep separate counters even for the same URL.
     */
    private Map<Integer, RetryItem> errorRetryMap = new HashMap<>();

    interface RetryScheduler {
        void scheduleRetry(String url, long delay);
    }
    interface LogHandler {
        void log(String msg);
    }

    RetryHandler(RetryScheduler scheduler, LogHandler logger) {
        this.scheduler = scheduler;
        this.logger = logger;
    }

    /**
     * Synchronized on the handler, so concurrent calls cannot interleave the lookup, the check and
     * the increment. Returns true only when a retry was scheduled.
     */
    synchronized boolean handleRetry(int errorCode, String url) {
        logger.log("handle retry errorCode:" + errorCode + " url: " + url);

        if (!errorRetryMap.containsKey(errorCode)) {
            errorRetryMap.put(errorCode, new RetryItem());
        }
        RetryItem retryItem = errorRetryMap.get(errorCode);
        if (retryItem.shouldRetry()) {
            retryOrSchedule(url);
            retryItem.incrementTry();
            errorRetryMap.put(errorCode, retryItem);
            return true;
        } else {
            logger.log("should not retry");
            return false;
        }
    }
    private void retryOrSchedule(final String url) {
        scheduler.scheduleRetry(url, RETRY_TIMEOUT_MS);
    }

    private static class RetryItem {
        private int retryCount;
        private long lastRetryTime;

        /**
         * A new item has lastRetryTime 0, so its elapsed time is huge and its first check always
         * resets and allows a retry. With RETRY_COUNT 1, a second failure within 12 s is then
         * refused, and a failure more than 12 s after the last retry allows one again.
         */
        boolean shouldRetry() {
            long retryDuration = new Date().getTime() - this.lastRetryTime;
            if (retryDuration > (3*RETRY_TIMEOUT_MS)) { // Reset retry after 3*RETRY_TIMEOUT_MS timeout.
                retryCount = 0;
                return true;
            }
            return this.retryCount < RETRY_COUNT;
        }

        public RetryItem incrementTry() {
            this.retryCount = this.retryCount + 1;
            this.lastRetryTime = new Date().getTime();
            return this;
        }
    }
}
