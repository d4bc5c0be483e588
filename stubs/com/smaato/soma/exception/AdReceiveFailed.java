/* Stand-in for the Smaato SOMA SDK (not served here): only the members CustomAd calls; no network. */
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
