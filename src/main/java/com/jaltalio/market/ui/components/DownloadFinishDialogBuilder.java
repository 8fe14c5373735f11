/*
 * Builds the install prompt shown after a download finishes, from the download_finish_dialog
 * layout. setSubtitle fixes the title and stores the file-name line, and the button setters fix
 * their labels to install and cancel while taking the caller's listeners. createFinishDialog then
 * inflates the layout and fills or hides each part. Button clicks go through the Finish click
 * wrappers. These pass the dialog and the button constant to the stored listeners and do not
 * dismiss the dialog themselves.
 */
package com.jaltalio.market.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.R;

public final class DownloadFinishDialogBuilder {
	/**
	 * The view of the dialog this builder made last.
	 */
	private View dialogView = null;
	private Context context;
	 

	/**
	 * Set only by setSubtitle. If that is never called, the title view receives null, which leaves
	 * it showing empty text.
	 */
	private String title;
	private String subtitle = null;
	private String message;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private boolean cancelable = true;

	private int iconRes = 0;
	private View customView;

	/**
	 * Package-private so the Finish click wrappers can call these listeners.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;

	public DownloadFinishDialogBuilder(Context context) {
		this.context = context;
	}

	public final DownloadFinishDialogBuilder setSubtitle(String subtitle) {
		title = (String) this.context.getText(R.string.download_finishinstall);
		this.subtitle = subtitle;
		return this;
	}

	/**
	 * The label is fixed to the install string; only the listener comes from the caller.
	 */
	public final DownloadFinishDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
		positiveText = (String) context.getText(R.string.Commons_Install);
		positiveListener = listener;
		return this;
	}

	public final DownloadFinishDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
		negativeText = (String) context.getText(R.string.Commons_Cancel);
		negativeListener = listener;
		return this;
	}

	public final CustomDialog createFinishDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the dialog with the custom Theme
		final CustomDialog dialog = new CustomDialog(context);
		// Unlike CustomDialogBuilder, the built view is kept per instance, so separate builders do
		// not overwrite each other's view.
		dialogView = inflater.inflate(R.layout.download_finish_dialog, null);
		if (dialogView != null) {
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title

			((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);

			// The subtitle is applied only when it is non-empty, while the title above is set
			// unconditionally.
			if (!TextUtils.isEmpty(subtitle)) {
				((TextView) dialogView.findViewById(R.id.title_tv1)).setText(subtitle);
			}

			if (this.iconRes > 0) {
				((ImageView) dialogView.findViewById(R.id.title_img)).setImageResource(this.iconRes);
			}

			boolean cancelable = this.cancelable;

			// set the positive button
			if (this.positiveText != null) {
				((Button) dialogView.findViewById(R.id.positiveButton)).setText(this.positiveText);

				// With no listener the button is shown, but clicks on it do nothing.
				if (null != this.positiveListener) {
					((Button) dialogView.findViewById(R.id.positiveButton)).setOnClickListener(new FinishPositiveClickListener(this, dialog));

				}
			} else {
				dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			// set the negative button
			if (this.negativeText != null) {
				((Button) dialogView.findViewById(R.id.negativeButton)).setText(this.negativeText);

				if (null != this.negativeListener) {
					((Button) dialogView.findViewById(R.id.negativeButton)).setOnClickListener(new FinishNegativeClickListener(
							this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// set the neutral button
			if (this.neutralText != null) {
				((Button) dialogView.findViewById(R.id.neutralButton)).setText(this.neutralText);

				if (null != this.neutralListener) {
					((Button) dialogView.findViewById(R.id.neutralButton)).setOnClickListener(new FinishNeutralClickListener(
							this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
			}

			// set the dialog message
			if (message != null) {
				((TextView) dialogView.findViewById(R.id.message)).setText(this.message);
			} else if (null != customView) {
				// if no message is set
				// add the contentView to the dialog body
				((LinearLayout) dialogView.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) dialogView.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				((LinearLayout) dialogView.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) dialogView.findViewById(R.id.content)).setVisibility(View.GONE);
			}

			// At this point the content area holds the message or the custom view at full width,
			// or it is hidden when neither is set; a message takes priority.
			dialog.setContentView(dialogView);
		}
		return dialog;
	}
}
