/*
 * Plain mutable holder for rewarded-ad rules, set by a module or parsed from the backend answer;
 * the fields start at false, zero or null.
 */
package com.fenvabex.ads.manager;

/**
 * 激励广告规则，倒计时单位为秒
 */
public class RewardedAdRulesBean {

    private boolean enableRewardImmediately;
    private int rewardedInterCloseButtonScale;
    private String rewardedPriority;
    private int rewardedInterCountdown;
    private int rewardedInterCloseButtonShowDelay;

    public boolean isEnableRewardImmediately() {
        return enableRewardImmediately;
    }

    public void setEnableRewardImmediately(boolean enableRewardImmediately) {
        this.enableRewardImmediately = enableRewardImmediately;
    }

    public int getRewardedInterCloseButtonScale() {
        return rewardedInterCloseButtonScale;
    }

    public void setRewardedInterCloseButtonScale(int rewardedInterCloseButtonScale) {
        this.rewardedInterCloseButtonScale = rewardedInterCloseButtonScale;
    }

    /**
     * Pipe-separated names that RewardedMultipleAd tries left to right against its registered ads.
     * It must be non-null before showRewardedAd runs, because it is split there.
     */
    public String getRewardedPriority() {
        return rewardedPriority;
    }

    public void setRewardedPriority(String rewardedPriority) {
        this.rewardedPriority = rewardedPriority;
    }

    public int getRewardedInterCountdown() {
        return rewardedInterCountdown;
    }

    public void setRewardedInterCountdown(int rewardedInterCountdown) {
        this.rewardedInterCountdown = rewardedInterCountdown;
    }

    public int getRewardedInterCloseButtonShowDelay() {
        return rewardedInterCloseButtonShowDelay;
    }

    public void setRewardedInterCloseButtonShowDelay(int rewardedInterCloseButtonShowDelay) {
        this.rewardedInterCloseButtonShowDelay = rewardedInterCloseButtonShowDelay;
    }
}
