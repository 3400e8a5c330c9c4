package com.fenvabex.ads;

/**
 * 广告冷却计算：记录上次播放结束时间，判断是否仍在冷却中
 */
public class CDCalculator {

    private long mLastPlayFinishTime;

    public void refreshOnPlayFinish() {
        mLastPlayFinishTime = System.currentTimeMillis();
    }

    /**
     * @param coolDownSeconds the rules' interval, in seconds
     * @return true while less than that has passed since the last play finished
     */
    public boolean isCoolingDown(int coolDownSeconds) {
        return mLastPlayFinishTime != 0 && System.currentTimeMillis() - mLastPlayFinishTime < coolDownSeconds * 1000L;
    }
}
