package com.fenvabex.modules;

import com.fenvabex.dialog.XDialog;
import com.fenvabex.utils.AppHelper;

import wj.utils.WJUtils;

/**
 * 基础模块：游戏没有自定义退出窗口时，显示默认的退出对话框
 */
public class MainModule extends AbstractModule {

    public static final int MSG_EXIT_WINDOW = 15;

    private boolean useCustomExitWindow = false;

    public void setUseCustomExitWindow(boolean useCustomExitWindow) {
        this.useCustomExitWindow = useCustomExitWindow;
    }

    @Override
    public void onReceiveCppMessage(int msgId, String msg) {
        if (msgId == MSG_EXIT_WINDOW && !useCustomExitWindow) {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        XDialog.newBuilder(ModuleProvider.get().getActivity())
                .setCancelable(true)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> {
                    WJUtils.sendMessageToCpp(16, "");
                    AppHelper.exitApp();
                })
                .show();
    }
}
