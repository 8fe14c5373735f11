/*
 * Callbacks a FileOperateView uses to report finished actions and request navigation.
 */
package com.jaltalio.market.ui.view;

/** 操作回调 */
public interface FileOperateListener {
    public void onOperationDone();
    public void openDirectory(String path);
    public void openFile(String path);
}
