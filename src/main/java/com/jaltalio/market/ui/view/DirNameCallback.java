/*
 * A single-method callback through which CreateDirDialog hands over the name the user typed, which
 * is never empty.
 */
package com.jaltalio.market.ui.view;

public interface DirNameCallback {
    void onDirNameSubmitted(String dirName);
}
