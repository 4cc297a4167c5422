// Stand-in for Google Mobile Ads' AdListener, an ad service's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed()
	{
	}
}
