package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for Google Mobile Ads' AdView: an empty view that a layout can hold; no ads are served here. */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

	// no ad is served, so the banner takes no height and leaves the screen to the list above it
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0); }

	public void setAdListener(AdListener adListener) { }

	/**
	 * Does nothing, unlike Google Mobile Ads, which requests an ad and shows it in the view.
	 */
	public void loadAd(AdRequest request) { }

	public void pause() { }

	public void resume() { }

	public void destroy() { }
}
