/*
 * Dialog button handler that closes the dialog, then deletes the named file from the cache
 * directory, logging and swallowing any failure.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener{
    final String fileName;
    final Context context;

    DeleteFileClickListener(String fileName, Context context){
        this.fileName = fileName;
        this.context = context;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which){
        // Dismissed first, so the dialog closes even when the delete below throws.
        dialog.dismiss();
        try{
            String filePath = CacheUtils.getCacheDir().toString()
                    + File.separator + fileName;
            CacheUtils.deleteFile(filePath);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
