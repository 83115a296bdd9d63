// Stand-in for the ad SDK: there is no ad service here. Anything that shows or loads an ad.
package com.google.ads;

/**
 * Declares nothing here; the SDK's Ad declares isReady, loadAd, setAdListener and stopLoading.
 */
public interface Ad {
}
