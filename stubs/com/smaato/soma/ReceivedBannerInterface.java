/* Stand-in for the Smaato SOMA SDK (not served here): only the members CustomAd calls; no network. */
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
    BannerStatus getStatus();

    String getErrorMessage();

    ErrorCode getErrorCode();
}
