/*
 * Shows a non-cancelable agreement dialog whose two buttons report the user's choice through a
 * callback. show sets the callback on a fresh fragment before adding it, and disabling cancel
 * means only the buttons can close the dialog, so every close reports a choice.
 */
package com.fenvabex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * 隐私协议对话框：同意回调 1，拒绝回调 0
 */
public class PrivacyDialogFragment extends DialogFragment {

    public static final String TAG = "PrivacyDialogFragment";

    public interface IPrivacyAgreementCallback {
        void onAction(int action);
    }

    private IPrivacyAgreementCallback callback;

    public static void show(FragmentManager fragmentManager, IPrivacyAgreementCallback callback) {
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.callback = callback;
        fragment.setCancelable(false);
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment restored by the system has no callback: the activity that hosts it is one.
        if (callback == null && getActivity() instanceof IPrivacyAgreementCallback) {
            callback = (IPrivacyAgreementCallback) getActivity();
        }
        // The agree value 1 equals PPManager.STATE_AGREED, and the refusal value 0 is what
        // PPManager reads when nothing is stored.
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎进入游戏！请阅读并同意《用户协议》与《隐私政策》，我们将按照协议收集和使用必要的信息，用于提供游戏服务。")
                .setPositiveButton("同意", (dialog, which) -> callback.onAction(1))
                .setNegativeButton("不同意", (dialog, which) -> callback.onAction(0))
                .create();
    }
}
