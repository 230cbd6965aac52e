package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads' AdRequest: no ads are requested here. */
public class AdRequest {

	public static class Builder {

		/**
		 * The device id is ignored, unlike Google Mobile Ads, which marks that device as a test
		 * device.
		 */
		public Builder addTestDevice(String deviceId) { return this; }

		public AdRequest build() { return new AdRequest(); }
	}
}
