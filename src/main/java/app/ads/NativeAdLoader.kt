/*
 * Loads a Google native ad for a Calldorado slot and lays it out inside a LinearLayout that the
 * base class obtains through YpZ. ugy checks the profile, and loadAd then builds an AdLoader with
 * a request from AdRequestHelper. When an ad arrives, it is either destroyed at once because the
 * loader was already destroyed, or stored and rendered by buildNativeLayout. The rendering
 * inflates a data-bound layout, colours the call-to-action and badge from the user's colour,
 * attaches every asset view and then the ad, and replaces the container's contents. ORK sets the
 * destroyed flag so that ads arriving late are discarded.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil

import com.calldorado.CalldoradoApplication
import com.calldorado.ad.O
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoNativeAdLayout2Binding
import com.calldorado.util.CustomizationUtil
import com.calldorado.util.ViewUtil
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(context: Context, adProfileModel: AdProfileModel) : O(context, adProfileModel) {

    private var nativeAd: NativeAd? = null
    /**
     * Always exists, even before any ad loads, so YpZ can hand out an empty layout that is filled
     * later.
     */
    var container: LinearLayout = LinearLayout(context)
    private var destroyed = false

    override fun ORK() {
        // The flag is set before the ad is destroyed, so an ad delivered after this call is
        // destroyed in the forNativeAd callback instead of being shown.
        destroyed = true
        nativeAd?.destroy()
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    /**
     * Always reports ready, whether or not an ad has been loaded or rendered.
     */
    override fun xkk(): Boolean {
        return true
    }

    override fun YpZ(): ViewGroup {
        return container
    }

    fun isDestroyed(): Boolean {
        return destroyed
    }

    override fun ugy(context: Context?) {
        if (!O_2.qRX()) {
            qRX.QT_("Force no fill")
            return
        }

        loadAd()
    }

    fun loadAd() {
        AdLogger.log("BiddingAdLoader", "load: started")
        AdLoader.Builder(
            YpZ_3, if (O_2.ugy(YpZ_3)) "ca-app-pub-3940256099942544/2247696110" else O_2.ORK()
        ).forNativeAd {
            if (isDestroyed()) {
                it.destroy()
            } else {
                this.setNativeAd(it)
                onNativeAdReady(this)
            }

        }
            .withAdListener(AdLoaderListener(YpZ_3, this))
            .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build())
            .build().apply {
                // A synchronous exception while building or starting the request is only logged.
                // Nothing reports failure to qRX here, so the slot hears no result unless
                // AdLoaderListener reports one.
                try {
                    AdLogger.log("BiddingAdLoader", "LOADE NOW")
                    loadAd(AdRequestHelper.buildAdRequest(YpZ_3, O_2))
                } catch (e: Exception) {
                    AdLogger.log("BiddingAdLoader", "load: Error occurred while trying to load")
                }
            }
    }

    companion object {
        fun onNativeAdReady(nativeAdLoader: NativeAdLoader) {
            nativeAdLoader.buildNativeLayout()
        }
    }

    private fun buildNativeLayout() {
        AdLogger.log(
            "BiddingAdLoader",
            "displayNativeAd: parent = $container, native = ${nativeAd}, provider = ${nativeAd?.responseInfo?.mediationAdapterClassName}"
        )

        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val nativeAdBinding =
            DataBindingUtil.inflate<CdoNativeAdLayout2Binding>(
                inflater,
                R.layout.cdo_native_ad_layout_2, null, false
            )

        // Any null along the configuration chain falls back to black as the user colour.
        val userColor = CalldoradoApplication.ugy(YpZ_3)?.rfk()?.ugy(YpZ_3) ?: Color.BLACK

        // Picks white text unless white barely contrasts with the user colour. For example, black
        // gives a contrast ratio of 21 and so white text, while pure white gives 1 and so black
        // text.
        val foreground = if (ColorUtils.calculateContrast(Color.WHITE, userColor) > 1.5f) Color.WHITE else Color.BLACK

        nativeAdBinding.YpZ.text = nativeAd?.headline
        nativeAdBinding.p2B.headlineView = nativeAdBinding.YpZ
        // Both a null and an empty advertiser hide the view, so no advertiser view is registered
        // with the ad view.
        if (nativeAd?.advertiser?.isNotEmpty() == true) {
            nativeAdBinding.xkk.text = nativeAd?.advertiser
            nativeAdBinding.p2B.advertiserView = nativeAdBinding.xkk
        } else {
            nativeAdBinding.xkk.visibility = View.GONE
        }

        nativeAdBinding.O.text = nativeAd?.body
        nativeAdBinding.p2B.bodyView = nativeAdBinding.O
        nativeAdBinding.ugy.text = nativeAd?.callToAction
        nativeAdBinding.ugy.setTextColor(foreground)

        nativeAdBinding.ugy.background = createButtonBackground(userColor, CustomizationUtil.manipulateColor(userColor, 0.7f))
        nativeAdBinding.p2B.callToActionView = nativeAdBinding.ugy
        nativeAdBinding.QT_.setMediaContent(nativeAd?.mediaContent)
        nativeAdBinding.p2B.mediaView = nativeAdBinding.QT_

        ViewUtil.changeDrawableColor(nativeAdBinding.RU0.background, userColor)
        nativeAdBinding.RU0.setTextColor(foreground)

        // Ads served through the AdMob adapter get the qRX view hidden, and all other adapters
        // keep it visible.
        if (nativeAd?.responseInfo?.mediationAdapterClassName == "com.google.ads.mediation.admob.AdMobAdapter") {
            AdLogger.log("BiddingAdLoader", "buildNativeLayout: DFP layout")
            nativeAdBinding.qRX.visibility = View.GONE
        }

        // Set the native ad.
        nativeAdBinding.p2B.setNativeAd(nativeAd)

        this.container.apply {
            // The old layout is cleared first, so a second ready ad replaces the previous layout
            // instead of stacking below it.
            removeAllViews()
            addView(nativeAdBinding.root)
        }
    }

    // function to create a button background
    private fun createButtonBackground(color: Int, pressedColor: Int): StateListDrawable {
        val states = StateListDrawable()

        states.addState(
            intArrayOf(android.R.attr.state_pressed),
            ColorDrawable(pressedColor)
        )
        // The empty state set matches every state, so it must be added after the pressed state.
        // The pressed colour is the base colour passed through manipulateColor with factor 0.7.
        states.addState(intArrayOf(), ColorDrawable(color))

        return states
    }
}
