package com.fenvabex.liboppogame;

import com.fenvabex.utils.MetaDataUtils;

/**
 * OPPO 推送的 key 与 secret，从 manifest 的 meta-data 读取
 */
public class OPPOPushIds {
    public static final String APP_KEY = MetaDataUtils.getValueCaseToString("oppo.push.app_key");
    public static final String APP_SECRET = MetaDataUtils.getValueCaseToString("oppo.push.app_secret");
}
