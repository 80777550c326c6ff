/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Ads are a remote
 * service, so this is not a rebuild of it: no ad ever fills, and every load reports
 * a no-fill failure to its listener. Only the members this app calls are here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
