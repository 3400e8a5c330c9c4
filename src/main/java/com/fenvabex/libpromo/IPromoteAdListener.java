package com.fenvabex.libpromo;

public interface IPromoteAdListener {
    void onShown();

    void onClose();

    void onClick();
}
