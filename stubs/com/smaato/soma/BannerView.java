/* Stand-in for the Smaato SOMA SDK (not served here): only the members CustomAd calls; no network. */
package com.smaato.soma;

import android.content.Context;
import android.util.AttributeSet;

public class BannerView extends BaseView {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
