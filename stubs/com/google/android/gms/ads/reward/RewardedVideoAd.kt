// Stand-in for the Google Mobile Ads SDK (not served here). No ad network: loadAd makes an ad ready at once,
// and show() plays it through, posting the listener's calls to the main looper.
package com.google.android.gms.ads.reward

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardItem

interface RewardedVideoAdListener {
    fun onRewarded(p0: RewardItem?)
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdFailedToLoad(p0: Int)
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd {
    private var listener: RewardedVideoAdListener? = null
    private var loaded = false

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        loaded = true
        // The loaded callback fires before loadAd returns, unlike the SDK, which reports it later.
        listener?.onRewardedVideoAdLoaded()
    }

    fun isLoaded() = loaded

    fun show() {
        if (!loaded) return
        loaded = false
        Handler(Looper.getMainLooper()).post {
            listener?.apply {
                onRewardedVideoAdOpened()
                onRewardedVideoStarted()
                onRewarded(RewardItem())
                onRewardedVideoCompleted()
                onRewardedVideoAdClosed()
            }
        }
    }

    fun pause(context: Context) {}
    fun resume(context: Context) {}
    fun destroy(context: Context) {
        listener = null
    }
}
