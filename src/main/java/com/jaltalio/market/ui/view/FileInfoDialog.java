/*
 * Property dialog for one path that shows its name, parent folder, size, item count and
 * modification time, sized to the screen width minus 40dp. For a plain file everything is filled
 * in at once with a count of 1. For a directory the count starts at 0 and a refresh is posted 30
 * ms later; FileInfoRefreshRunnable then starts a thread running FileSizeTask, which computes the
 * total size and count and posts FileInfoUpdater back to this dialog's handler to rewrite the size
 * and count rows.
 */
package com.jaltalio.market.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.SizeFormatter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileInfoDialog extends Dialog implements
		View.OnClickListener {

	private static String TAG = FileInfoDialog.class.getSimpleName();
		
	private TextView nameView;
	private TextView pathView;
	TextView sizeView;
	TextView countView;
	private TextView modifyTimeView;
	private String path = "";
	File file = null;
	Handler handler = null;
	Context context;

	public FileInfoDialog(Context context, String path) {
		super(context, R.style.HeadPrtraitDialogTheme);
		this.context = context;
		this.path = path;
		if (handler == null) {
			// The handler uses the context's main looper so updates posted from the size thread
			// touch the views on the UI thread.
			handler = new Handler(context.getMainLooper());
		}
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.file = new File(path);
		LayoutInflater inflater = getLayoutInflater();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width = metric.widthPixels - AppUtils.dpToPx(40);
		View view = inflater.inflate(R.layout.file_info_dialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		nameView = (TextView) view.findViewById(R.id.file_name);
		pathView = (TextView) view.findViewById(R.id.file_path);
		sizeView = (TextView) view.findViewById(R.id.file_size);
		countView = (TextView) view.findViewById(R.id.file_num);
		modifyTimeView = (TextView) view.findViewById(R.id.file_modify_time);
		nameView.setText(highlight(context.getString(
				R.string.file_info_name, file.getName())));
		String parent = file.getParent();
		pathView.setText(parent == null ? "" : parent);
		sizeView.setText(highlight(context.getString(
				R.string.file_info_size, SizeFormatter.formatSize(file.length()))));
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		modifyTimeView.setText(highlight(context.getString(
				R.string.file_info_modify_time, format.format(file.lastModified()))));
		view.findViewById(R.id.cancel).setOnClickListener(this);
		if (file.isDirectory()) {
			countView.setText(highlight(context.getString(
					R.string.file_info_num, 0)));
			// Removing any pending run first keeps a repeated onCreate from queueing two size
			// scans.
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 30);
		} else {
			countView.setText(highlight(context.getString(
					R.string.file_info_num, 1)));
		}
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Colours the text from index 5 to the end, leaving the first five characters plain; the text
	 * needs at least five characters or setSpan rejects the range.
	 */
	final SpannableStringBuilder highlight(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int start = 5;
		builder.setSpan(new ForegroundColorSpan(
				context.getResources().getColor(R.color.voice_msg_left_text)),
				start, text.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			cancel();
			break;
			
		default:
			break;
		}
	}
	
    private Runnable refreshRunnable = new FileInfoRefreshRunnable(this);
}
