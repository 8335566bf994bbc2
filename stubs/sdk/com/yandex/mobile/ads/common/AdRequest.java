// Stand-in for Yandex Mobile Ads' AdRequest and its builder (no parameters are used by the app).
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
