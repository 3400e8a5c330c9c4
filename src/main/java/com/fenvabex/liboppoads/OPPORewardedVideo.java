/*
 * Wraps the SDK's RewardVideoAd. The constructor starts loading with a 5-second fetch timeout, and
 * isAdReady follows the load callbacks. Both failure callbacks start retries, which return through
 * onExecute to reload. Play, click and reward events are forwarded to native code.
 * onVideoCompleteClose acts only after a play start: it sends the close message, loads the next
 * video and shows a supplement interstitial if one was configured.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class OPPORewardedVideo extends AbstractRetryableAd implements IGameRewardedAd, IRewardVideoAdListener {

    /**
     * A static builder result, so every instance loads with the same 5000 ms fetch timeout.
     */
    private static final RewardVideoAdParams AD_PARAM = new RewardVideoAdParams.Builder().setFetchTimeout(5000L).build();

    private Activity mActivity;
    private RewardVideoAd mVideo;

    private boolean isAdReady;
    public boolean isVideoPlay = false;
    private OnInterstitialLisenter mLisenter;
    private OPPONatInter supplementInter; //视频补充插屏

    public OPPORewardedVideo(Activity activity, String id) {
        // With an invalid id this returns before storing the activity, leaving mVideo null, so
        // every later load, show and destroy does nothing.
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty. please check!");
            return;
        }
        mActivity = activity;
        mVideo = new RewardVideoAd(activity, id, this);
        doCacheCheck();
    }

    public void setOnInterstitialLisenter(OnInterstitialLisenter callback) {
        // Each call builds a new supplement interstitial from mActivity, and only when the
        // supplement id passes the id check. It shares this listener.
        mLisenter = callback;
        //如果配置了补充插屏id
        if(Validator.idIsValid(OPPOIds.SUPPLEMENT_VIDEO_NATIVE_INTER)){
            supplementInter = new OPPONatInter(mActivity, OPPOIds.SUPPLEMENT_VIDEO_NATIVE_INTER);
            supplementInter.setOnInterstitialLisenter(mLisenter);
        }else{
            LogUtils.W("rewarded video supplement inter id is empty.");
        }
    }

    @Override
    public void doCacheCheck() {
        // A running retry task below its limit is left alone. Otherwise any retry is cancelled and
        // a fresh load starts with the ready flag cleared.
        if(isRetryTaskRunning() && !isReachMaxRetryTime()){
            return;
        }
        cancelRetry();
        if (null != mVideo) {
            isAdReady = false;
            mVideo.loadAd(AD_PARAM);
        }
    }

    @Override
    public void showRewardedAd() {
        // Uses the SDK's own isReady rather than isAdReady. When it is not ready, this only logs
        // and starts no load.
        if (mVideo != null && mVideo.isReady()) {
            mVideo.showAd();
            LogUtils.D("video shown");
        } else {
            LogUtils.D("video reload");
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isAdReady;
    }

    @Override
    public void destroyRewardedAd() {
        if (null != mVideo) {
            mVideo.destroyAd();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }


    private void retryLoad() {
        if (null != mVideo) {
            isAdReady = false;
            mVideo.loadAd(AD_PARAM);
        }
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdSuccess() {
        LogUtils.D(" rewarded video cache success ");
        // A success stops any pending retry before marking the video cached.
        cancelRetry();
        isAdReady = true;
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdFailed(String msg) {
        LogUtils.D("onAdFailed:"+msg);
        startRetry();
    }

    /**
     * Both failure overloads schedule the same retry.
     */
    @Override
    public void onAdFailed(int i, String msg) {
        LogUtils.E(" rewarded video cache failed " + msg);
        startRetry();
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClick(long l) {
        WJUtils.sendMessageToCpp(122, "3");
    }

    /**
     * 广告播放完成回调
     */
    @Override
    public void onVideoPlayComplete() {
    }

    /**
     * 广告播放开始回调
     */
    @Override
    public void onVideoPlayStart() {
        // Records that playback started. onVideoCompleteClose requires this flag.
        isVideoPlay = true;
        WJUtils.sendMessageToCpp(54, "3");
    }

    /**
     * 广告播放错误回调
     */
    @Override
    public void onVideoPlayError(String s) {
    }

    /**
     * 广告被关闭回调
     */
    @Override
    public void onVideoPlayClose(long l) {
        LogUtils.D("onVideoPlayClose");
    }

    @Override
    public void onLandingPageOpen() {
    }

    @Override
    public void onLandingPageClose() {
    }

    /**
     * 激励回调
     */
    @Override
    public void onReward(Object... objs) {
        WJUtils.sendMessageToCpp(53, "3");
    }

    /**
     * 视频播放完成关闭
     */
    public void onVideoCompleteClose() {
        // Returns unless a play start has been seen. Because the flag is cleared next, repeated
        // calls act once per playback.
        if (!isVideoPlay) {
            return;
        }
        isVideoPlay = false;
        LogUtils.D("onVideoCompleteClose");
        WJUtils.sendMessageToCpp(55, "3");
        //重新缓存视频
        doCacheCheck();
        //播放视频补充插屏
        if(null != supplementInter){
            supplementInter.showInterstitial();
        }else{
            LogUtils.D("supplement inter id is empty.");
        }
    }
}
