/* Stand-in for the Smaato SOMA SDK (not served here): only the members CustomAd calls; no network. */
package com.smaato.soma;

public enum ErrorCode {
    NO_AD_AVAILABLE, NO_CONNECTION_ERROR, GENERAL_ERROR
}
