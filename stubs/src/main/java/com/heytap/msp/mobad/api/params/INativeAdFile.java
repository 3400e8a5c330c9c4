package com.heytap.msp.mobad.api.params;

/**
 * STAND-IN for the OPPO ads SDK's picture of a native ad (the SDK is served by no registry).
 */
public interface INativeAdFile {

    String getUrl();
}
