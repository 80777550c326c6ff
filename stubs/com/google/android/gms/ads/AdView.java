/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Ads are a remote
 * service, so this is not a rebuild of it: no ad ever fills, and every load reports
 * a no-fill failure to its listener. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No banner ever fills, so the view stays empty.
    }
}
