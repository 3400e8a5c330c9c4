/*
 * Reads the app's advertising ids from application metadata and exposes them as string constants
 * grouped by ad format. Each constant comes from MetaDataUtils.getValueCaseToString with its own
 * metadata key. The reads run once, when the class is first initialised, so any later change to
 * the metadata is not seen. Whatever the helper returns for a missing key is stored as is, and ad
 * classes check ids with Validator before they use them.
 */
package com.fenvabex.liboppoads;

import com.fenvabex.utils.MetaDataUtils;

public class OPPOIds {

    //应用ID
    public static final String APPID = MetaDataUtils.getValueCaseToString("appId");

    //Splash ID
    public static final String SDK_SPLASH = MetaDataUtils.getValueCaseToString("sdkSplashId");
    public static final String SDK_BACK_SPLASH = MetaDataUtils.getValueCaseToString("sdkBackSplashId");
    public static final String NATIVE_SPLASH = MetaDataUtils.getValueCaseToString("nativeSplashId");

    //BANNER ID
    public static final String SDK_BANNER = MetaDataUtils.getValueCaseToString("sdkBannerId");
    public static final String NATIVE_BANNER = MetaDataUtils.getValueCaseToString("nativeBannerId");

    //INTER ID
    public static final String SDK_INTER = MetaDataUtils.getValueCaseToString("sdkInterId");
    public static final String NATIVE_INTER = MetaDataUtils.getValueCaseToString("nativeInterId");
    /**
     * The video interstitial id has its own key, separate from the plain SDK interstitial id.
     */
    public static final String SDK_VIDEO_INTER = MetaDataUtils.getValueCaseToString("sdkVideoInterId");

    //FEED LIST
    public static final String FEED_LIST = MetaDataUtils.getValueCaseToString("nativeFeedListId");

    //REWARDED VIDEO ID
    public static final String REWARDED_SDK_VIDEO = MetaDataUtils.getValueCaseToString("sdkRewardedVideoId");
    /**
     * The rewarded group includes interstitial placements as well as video.
     */
    public static final String REWARDED_SDK_INTER = MetaDataUtils.getValueCaseToString("sdkRewardedInterId");
    public static final String REWARDED_NATIVE_INTER = MetaDataUtils.getValueCaseToString("nativeRewardedInterId");
    public static final String SUPPLEMENT_PROMO_NATIVE_INTER = MetaDataUtils.getValueCaseToString("promoSupplementNativeInterId");
    public static final String SUPPLEMENT_VIDEO_NATIVE_INTER = MetaDataUtils.getValueCaseToString("videoSupplementNativeInterId");

}
