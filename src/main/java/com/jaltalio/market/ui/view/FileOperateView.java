/*
 * Popup content with open, delete, rename, properties and send actions for one path. Each click
 * builds a fresh File from path, so the current disk state decides whether it is handled as a
 * directory or a file. Delete and rename open dialogs whose callbacks use this view's handler,
 * context and listener after the work; properties opens FileInfoDialog and send goes to
 * AppUtils.shareFile. After any click, even on an unhandled id, onOperationDone is called.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

import java.io.File;

/**
 * 打开，删除，重命名等文件操作View
 */
public final class FileOperateView extends RelativeLayout implements
		View.OnClickListener {
	public String path = null;
	/**
	 * Created on the constructing thread's looper; DeleteRunnable posts its result toast here from
	 * the background thread.
	 */
	Handler handler = new Handler();
	FileOperateListener listener;
	Context context;

	public FileOperateView(Context context, String path,
			FileOperateListener listener) {
		super(context);
		this.path = path;
		this.context = context;
		this.listener = listener;
		this.addView(getView(), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	protected final View getView() {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.file_operate_dialog, null);
		view.findViewById(R.id.open_file).setOnClickListener(this);
		view.findViewById(R.id.delete_file).setOnClickListener(this);
		view.findViewById(R.id.rename_file).setOnClickListener(this);
		view.findViewById(R.id.file_property).setOnClickListener(this);
		View sendView = view.findViewById(R.id.send_file);
		// Directories cannot be sent, so the send button is hidden and gets no click listener.
		if (new File(path).isDirectory()) {
			sendView.setVisibility(View.GONE);
		} else {
			sendView.setVisibility(View.VISIBLE);
			sendView.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_file:
			if (new File(path).isDirectory()) {
				listener.openDirectory(path);
			} else {
				listener.openFile(path);
			}
			break;
		case R.id.rename_file:
			File file = new File(path);
			RenameDialog dialog = new RenameDialog(context, file, new RenameCallback(this, file));
			dialog.show();
			break;
		case R.id.delete_file:
			file = new File(path);
			// The confirm title differs for directories versus plain files.
			int titleRes = file.isDirectory() ? R.string.Commons_Notice_Delete_Dir
					: R.string.Commons_Notice_Delete;
			ConfirmDialog confirmDialog = new ConfirmDialog(context, new DeleteCallback(this, file), titleRes);
			confirmDialog.show();
			break;
		case R.id.file_property:
			new FileInfoDialog(context, path).show();
			break;
		case R.id.send_file:
			file = new File(path);
			AppUtils.shareFile(context, file);
			break;
		default:
			break;
		}
		if (listener != null) {
			listener.onOperationDone();
		}
	}
}
