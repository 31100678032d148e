/*
 * Loads a single MoPub 250-high banner for a Calldorado ad slot and reports its outcome back
 * through the base class and AdRequestHelper broadcasts. ugy starts the flow: it checks the
 * profile and the platform version, waits for the Calldorado configuration callback, then
 * requestBanner creates the MoPubView with this object as its listener. The MoPub callbacks record
 * stats, broadcast "onAdLoaded", "onAdFailedToLoad#…" or "onAdClicked", and signal qRX. ORK tears
 * the view down one second later and sets expired, which makes xkk report the banner as unusable.
 */
package app.ads

import android.content.Context
import android.os.Build
import android.view.ViewGroup

import com.calldorado.CalldoradoApplication
import com.calldorado.ad.O
import com.calldorado.ad.data_models.AdProfileModel
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MoPubBannerLoader(context: Context, adProfileModel: AdProfileModel?) : O(context, adProfileModel),
    MoPubView.BannerAdListener {

    private var bannerView: MoPubView? = null
    /**
     * Set only by ORK's delayed teardown. It is never cleared, so a destroyed loader stays
     * unusable.
     */
    private var expired = false
    /**
     * Guards against duplicate click reports. Because it is never reset, only the first click or
     * expansion per loader instance is recorded.
     */
    private var clicked = false

    /**
     * True only after requestBanner has created the view and before ORK's delayed teardown has
     * run.
     */
    override fun xkk(): Boolean {
        return bannerView != null && !expired
    }

    override fun YpZ(): ViewGroup? {
        return bannerView
    }

    override fun ugy(context: Context) {
        val adProfileModel = O_2
        // A null profile, or one whose qRX() is false, ends the request immediately with "Force no
        // fill", without contacting MoPub.
        if (adProfileModel != null && adProfileModel.qRX()) {
            if (Build.VERSION.SDK_INT < 19) {
                qRX.QT_("Unsupported Android version.")
                return
            }

            // The banner is requested only after the Calldorado configuration reports done,
            // through the companion's onConfigReady.
            CalldoradoApplication.ugy(context).QT_(object :
                CalldoradoApplication.QT_ {
                override fun onDone() {
                    onConfigReady(this@MoPubBannerLoader)
                }
            })
        } else {
            qRX.QT_("Force no fill")
        }
    }

    private fun requestBanner() {
        AdLogger.log("MoPubBiddingBannerLoader", "requestAd: ")
        bannerView = MoPubView(YpZ_3).apply {
            setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
            // When O_2.ugy(context) is true, a fixed ad unit id is used instead of the one from
            // the profile.
            val adUnitId = if (O_2.ugy(context))
                "252412d5e9364a05ab77d9396346d73d"
            else O_2.ORK()
            this.adUnitId = adUnitId
            setBannerAdListener(this@MoPubBannerLoader)
            // With autorefresh off, each loadAd call yields at most one banner, so the listener
            // callbacks fire once per request.
            setAutorefreshEnabled(false)
            loadAd()
        }
    }

    override fun ORK() {
        // Runs on the main thread after a one-second delay, so the view stays alive briefly after
        // ORK returns before it is destroyed and flagged expired.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            getBannerView(this@MoPubBannerLoader)?.destroy()
            setExpired(this@MoPubBannerLoader, true)
        }
    }

    override fun onBannerLoaded(banner: MoPubView) {
        AdLogger.log("MoPubBiddingBannerLoader", "onBannerLoaded: ")
        xkk(
            YpZ_3, O_2, "ad_loaded",
            "mopub_open_bidding", O_2?.ORK() ?: "", O_2?.Sih() ?: ""
        )
        AdRequestHelper.sendAdEvent(YpZ_3, "onAdLoaded")
        qRX.YpZ()
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        AdLogger.log("MoPubBiddingBannerLoader", "onBannerFailed: ${errorCode?.name}")
        xkk(
            YpZ_3, O_2, "ad_failed",
            "mopub_open_bidding", O_2?.ORK() ?: "", O_2.Sih()
        )
        // The failure code is packed into the event string, for example
        // "onAdFailedToLoad#<ordinal>#<name>". A null code gives "onAdFailedToLoad#null#null".
        AdRequestHelper.sendAdEvent(YpZ_3, "onAdFailedToLoad#${errorCode?.ordinal}#${errorCode?.name}")
        qRX.QT_(errorCode?.name)
    }

    override fun onBannerClicked(banner: MoPubView?) {
        if (clicked) return
        clicked = true
        AdLogger.log("MoPubBiddingBannerLoader", "onBannerClicked: ")
        O(
            YpZ_3,
            O_2,
            "mopub_open_bidding",
            O_2?.ORK() ?: "",
            O_2?.Sih()
        )
        O(YpZ_3, "mopub_open_bidding")
        AdRequestHelper.sendAdEvent(YpZ_3, "onAdClicked")
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        // An expansion is reported as a click, so expanding after a click, or clicking after an
        // expansion, adds no second report.
        onBannerClicked(banner)
        AdLogger.log("MoPubBiddingBannerLoader", "onBannerExpanded: ")
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        AdLogger.log("MoPubBiddingBannerLoader", "onBannerCollapsed: ")
    }

    /**
     * Static-style accessors that the coroutine in ORK and the configuration callback in ugy use
     * to reach the private view, flag and request method.
     */
    companion object {
        fun getBannerView(loader: MoPubBannerLoader): MoPubView? {
            return loader.bannerView
        }

        fun setExpired(loader: MoPubBannerLoader, expired: Boolean) {
            loader.expired = expired
        }

        fun onConfigReady(loader: MoPubBannerLoader) {
            loader.requestBanner()
        }
    }
}
