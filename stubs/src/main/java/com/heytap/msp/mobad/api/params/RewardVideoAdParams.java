package com.heytap.msp.mobad.api.params;

/**
 * STAND-IN for the OPPO ads SDK's reward video load options (the SDK is served by no registry).
 * The local service answers at once, so the fetch timeout never applies.
 */
public class RewardVideoAdParams {

    public static class Builder {
        public Builder setFetchTimeout(long ms) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
