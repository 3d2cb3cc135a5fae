/*
 * Stand-in for the ad network's full-screen interstitial ad, which is not here: showing it only
 * logs. The app's code calls it where the real ad would show.
 */
package ads;

import android.util.Log;

public class InterstitialAd {
	public void show() {
		Log.i("InterstitialAd", "interstitial shown");
	}
}
