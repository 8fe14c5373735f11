package com.jaltalio.market.ui.view;

/** 对话框点击回调  */
public interface ConfirmCallback {
    /** 点击确认后回调 */
    public void onConfirm();
}
