/*
 * FileFilter that accepts only directories and rejects null entries, so a listing keeps folders
 * alone; the activity reference is stored with it.
 */
package com.jaltalio.market.ui.activities;

import java.io.File;
import java.io.FileFilter;

 final class DirectoryFilter implements FileFilter {

    DirectoryFilter(ExDialogActivity activity) {
        this.activity = activity;
    }

    public boolean accept(File file) {
        if (file != null) {
            return file.isDirectory();
        }
        return false;
    }

    final ExDialogActivity activity;
}
