/*
 * Plain mutable holder for interstitial rules, filled either by module setters or by parsing the
 * backend answer; every field starts at zero or null.
 */
package com.fenvabex.ads.manager;

/**
 * 插屏规则，间隔与倒计时单位为秒
 */
public class InterstitialRulesBean {

    private int interCloseButtonScale;
    private int interCloseButtonShowDelay;
    private int interCountdown;
    private int interShowInterval;
    private String interPriority;
    private int promoteAdShowTime;
    private int interVacancyValue;
    private int nativeInterProbabilityValue;
    private int sdkInterProbabilityValue;

    public int getInterCloseButtonScale() {
        return interCloseButtonScale;
    }

    public void setInterCloseButtonScale(int interCloseButtonScale) {
        this.interCloseButtonScale = interCloseButtonScale;
    }

    public int getInterCloseButtonShowDelay() {
        return interCloseButtonShowDelay;
    }

    public void setInterCloseButtonShowDelay(int interCloseButtonShowDelay) {
        this.interCloseButtonShowDelay = interCloseButtonShowDelay;
    }

    public int getInterCountdown() {
        return interCountdown;
    }

    public void setInterCountdown(int interCountdown) {
        this.interCountdown = interCountdown;
    }

    /**
     * InterstitialMultipleAd passes this value to the shared cooldown check as seconds; 0 means no
     * cooldown while the clock moves forward.
     */
    public int getInterShowInterval() {
        return interShowInterval;
    }

    public void setInterShowInterval(int interShowInterval) {
        this.interShowInterval = interShowInterval;
    }

    /**
     * Pipe-separated element names, tried left to right; it must be non-null before an
     * interstitial is shown.
     */
    public String getInterPriority() {
        return interPriority;
    }

    public void setInterPriority(String interPriority) {
        this.interPriority = interPriority;
    }

    public int getPromoteAdShowTime() {
        return promoteAdShowTime;
    }

    public void setPromoteAdShowTime(int promoteAdShowTime) {
        this.promoteAdShowTime = promoteAdShowTime;
    }

    public void setInterVacancyValue(int interVacancyValue) {
        this.interVacancyValue = interVacancyValue;
    }

    public void setNativeInterProbabilityValue(int nativeInterProbabilityValue) {
        this.nativeInterProbabilityValue = nativeInterProbabilityValue;
    }

    public void setSdkInterProbabilityValue(int sdkInterProbabilityValue) {
        this.sdkInterProbabilityValue = sdkInterProbabilityValue;
    }
}
