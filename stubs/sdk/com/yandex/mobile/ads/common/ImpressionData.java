// Stand-in for Yandex Mobile Ads' ImpressionData (the app only logs it).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
