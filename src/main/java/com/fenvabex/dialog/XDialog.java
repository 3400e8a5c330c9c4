/*
 * Thin chaining wrapper over the platform AlertDialog builder that exposes only cancelability,
 * title, message and one positive button.
 */
package com.fenvabex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用提示对话框
 */
public class XDialog {

    /**
     * The Builder constructor is private, so this method is the only way to get a Builder.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        private Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Creates and shows the dialog in one call and returns it, so the caller can dismiss it
         * later.
         */
        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
