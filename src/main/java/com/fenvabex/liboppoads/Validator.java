/*
 * Treats an id as usable only if it is non-empty and equals neither "****" nor "null".
 */
package com.fenvabex.liboppoads;

import android.text.TextUtils;

public class Validator {
    public static boolean idIsValid(String id) {
        return !(TextUtils.isEmpty(id) || TextUtils.equals("****", id) || TextUtils.equals("null", id));
    }
}
