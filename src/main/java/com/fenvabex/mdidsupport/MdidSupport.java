package com.fenvabex.mdidsupport;

import android.content.Context;

import com.fenvabex.utils.LogUtils;

import deviceid.OaidService;

/**
 * 获取设备广告标识 OAID，国内渠道的统计使用该标识
 */
public class MdidSupport {

    private static volatile String oaid;

    public static void init(Context context) {
        OaidService.requestOaid(context, id -> {
            oaid = id;
            LogUtils.D("oaid: " + id);
        });
    }

    /**
     * @return the OAID, or null until the device's service has answered
     */
    public static String getOaid() {
        return oaid;
    }
}
