package com.heytap.msp.mobad.api;

/**
 * STAND-IN for the OPPO ads SDK's init options (the SDK is served by no registry). The app sets
 * none, so it carries none.
 */
public class InitParams {

    public static class Builder {
        public InitParams build() {
            return new InitParams();
        }
    }
}
