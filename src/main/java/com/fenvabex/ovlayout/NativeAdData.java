package com.fenvabex.ovlayout;

/**
 * 原生广告的展示数据: 标题, 描述, 图标/图片地址, 按钮文字
 */
public class NativeAdData {
    private String mAdTitle;
    private String mAdDes;
    private String mAdIcon;
    private String mAdImage;
    private String mBtnText;

    public String getAdTitle() {
        return mAdTitle;
    }

    public void setAdTitle(String adTitle) {
        mAdTitle = adTitle;
    }

    public String getAdDes() {
        return mAdDes;
    }

    public void setAdDes(String adDes) {
        mAdDes = adDes;
    }

    public String getAdIcon() {
        return mAdIcon;
    }

    public void setAdIcon(String adIcon) {
        mAdIcon = adIcon;
    }

    public String getAdImage() {
        return mAdImage;
    }

    public void setAdImage(String adImage) {
        mAdImage = adImage;
    }

    public String getBtnText() {
        return mBtnText;
    }

    public void setBtnText(String btnText) {
        mBtnText = btnText;
    }
}
