// Stand-in for the old AdMob SDK's AdView, which no registry here serves: an ad service is not
// rebuilt, so loadAd shows a plain placeholder banner instead of an ad.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The AdMob AdView requests an ad over the network; this one only shows a grey "Ad" label.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
}
