package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for Google Mobile Ads' AdView: an empty view that a layout can hold; no ads are served here. */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setAdListener(AdListener adListener) { }

	public void loadAd(AdRequest request) { }

	public void pause() { }

	public void resume() { }

	public void destroy() { }
}
