package com.calldorado.android.ad.interstitial;

/**
 * Stand-in (ads): told what became of an interstitial.
 */
public interface InterstitialListener {
    void onFailed(int errorCode);

    void onShown();

    void onFinished();
}
