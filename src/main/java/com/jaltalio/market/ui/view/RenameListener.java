package com.jaltalio.market.ui.view;

/**
 * 重命名监听器
 */
public interface RenameListener {

    /**
     * 确认新名称
     */
    public void onNameConfirmed(String name);
}
