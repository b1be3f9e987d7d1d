// Stand-in for the Google Mobile Ads SDK (not served here): no ad network, only the members the app calls.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // The listener runs before initialize returns, unlike the SDK, which calls back later.
        listener.onInitializationComplete()
    }

    fun getRewardedVideoAdInstance(context: Context): RewardedVideoAd = RewardedVideoAd()
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
