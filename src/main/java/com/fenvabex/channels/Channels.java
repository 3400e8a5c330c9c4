/*
 * Tells whether a channel name belongs to one fixed set; the match is exact and case-sensitive,
 * and null gives false.
 */
package com.fenvabex.channels;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 渠道信息
 */
public class Channels {

    // 海外渠道
    private static final Set<String> FOREIGN_CHANNELS = new HashSet<>(Arrays.asList("googleplay", "amazon", "samsung_global"));

    public static boolean isForeignChannel(String channel) {
        return channel != null && FOREIGN_CHANNELS.contains(channel);
    }
}
