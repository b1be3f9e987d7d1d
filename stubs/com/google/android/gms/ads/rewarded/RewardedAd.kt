// Stand-in for the Google Mobile Ads SDK (not served here): the app only builds one.
package com.google.android.gms.ads.rewarded

import android.content.Context

class RewardedAd(context: Context, adUnitId: String)
