/*
 * Plain holder for splash rules: a priority string and a countdown in seconds, both unset until a
 * module or the backend answer fills them.
 */
package com.fenvabex.ads.manager;

/**
 * 开屏规则，倒计时单位为秒
 */
public class SplashRulesBean {

    private String splashPriority;
    private int splashCountdown;

    public String getSplashPriority() {
        return splashPriority;
    }

    public void setSplashPriority(String splashPriority) {
        this.splashPriority = splashPriority;
    }

    public int getSplashCountdown() {
        return splashCountdown;
    }

    public void setSplashCountdown(int splashCountdown) {
        this.splashCountdown = splashCountdown;
    }
}
