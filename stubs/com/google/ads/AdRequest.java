// Stand-in for the ad SDK: there is no ad service here. A request for one ad, with no options.
package com.google.ads;

public class AdRequest {
    /**
     * Only NETWORK_ERROR here; the SDK also has INVALID_REQUEST, NO_FILL and INTERNAL_ERROR.
     */
    public enum ErrorCode {
        NETWORK_ERROR
    }
}
