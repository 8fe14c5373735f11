/*
 * Builds a CustomDialog from the custom_dialog layout. Chained setter calls record texts, icons
 * and listeners, and create() reads those fields once: it inflates the layout, fills or hides each
 * part, and wraps each button listener in PositiveClickListener, NegativeClickListener or
 * NeutralClickListener. Each wrapper hands the listener the dialog and its button constant.
 * Setters therefore only take effect if called before create(). The inflated view is kept in a
 * static field shared by all builders, so isPositiveButtonEnabled() answers for whichever dialog
 * any builder created last.
 */
package com.jaltalio.market.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.R;

public final class CustomDialogBuilder {
	/**
	 * Root view of the dialog most recently built by any instance. It is null until the first
	 * create() and is replaced by each later call.
	 */
	private static View dialogView = null;
	private Context context;
	 

	private String title = null;
	private String message;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private String checkBox1Text;
	private String checkBox2Text;
	private boolean cancelable = true;
	private boolean showCloseButton = false;

	/**
	 * Resource ids, where zero means unset; create() applies each one only when it is greater than
	 * zero.
	 */
	private int positiveTextColor = 0;
	private int negativeTextColor = 0;
	private int neutralTextColor = 0;
	private int positiveBackground = 0;
	private int negativeBackground = 0;
	private int neutralBackground = 0;
	private int iconRes = 0;
	private int messageIconRes = 0;
	private int messagePadding = 0;
	private View customView;

	/**
	 * Package-private so the click wrapper classes can call the listener stored here when a button
	 * is tapped.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	private CompoundButton.OnCheckedChangeListener checkBox1Listener;
	private CompoundButton.OnCheckedChangeListener checkBox2Listener;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public final CustomDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final CustomDialogBuilder setIcon(int iconRes) {
		// Non-positive ids are ignored and keep any earlier icon, so setIcon(0) after setIcon(5)
		// leaves 5.
		if (iconRes > 0) {
			this.iconRes = iconRes;
		}
		return this;
	}

	public final CustomDialogBuilder setMessageRes(int stringResId) {
		if (stringResId > 0) {
			// Context.getText returns a CharSequence, so the cast to String needs the resource to
			// be plain, unstyled text.
			this.message = (String) this.context.getText(stringResId);
		}
		return this;
	}

	public final CustomDialogBuilder setTitleRes(int stringResId) {
		if (stringResId > 0) {
			title = (String) this.context.getText(stringResId);
		}
		return this;
	}

	public final CustomDialogBuilder setCustomView(View customView) {
		this.customView = customView;
		return this;
	}

	public final CustomDialogBuilder setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
		// The first checkbox label is fixed to the delete-file string; only the listener comes
		// from the caller.
		checkBox1Text = (String) context.getText(R.string.download_checked_del_file);
		checkBox1Listener = listener;
		return this;
	}

	/**
	 * A non-positive id leaves the label unchanged, but the listener is replaced anyway. create()
	 * shows the button only if a label was set at some point.
	 */
	public final CustomDialogBuilder setPositiveButton(int stringResId, DialogInterface.OnClickListener listener) {
		if (stringResId > 0) {
			positiveText = (String) context.getText(stringResId);
		}
		positiveListener = listener;
		return this;
	}

	public final CustomDialogBuilder setNegativeButton(int stringResId, DialogInterface.OnClickListener listener) {
		if (stringResId > 0) {
			negativeText = (String) context.getText(stringResId);
		}
		negativeListener = listener;
		return this;
	}

	public final CustomDialogBuilder setNeutralButton(int stringResId, DialogInterface.OnClickListener listener) {
		if (stringResId > 0) {
			neutralText = (String) context.getText(stringResId);
		}
		neutralListener = listener;
		return this;
	}

	/**
	 * Looks the button up in the static last-created view, so it reports on the latest dialog from
	 * any builder. It returns false before any create().
	 */
	public static boolean isPositiveButtonEnabled() {
		boolean result = false;
		if (dialogView != null) {
			View positiveButton = dialogView.findViewById(R.id.positiveButton);
			result = positiveButton.isEnabled();
		}
		return result;
	}

	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(context);
		// Inflated without a parent, then attached through addContentView at full width and
		// wrapped height.
		dialogView = inflater.inflate(R.layout.custom_dialog, null);
		if (dialogView != null) {
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			if (!TextUtils.isEmpty(title)) {
				((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
			}

			if (this.iconRes > 0) {
				((ImageView) dialogView.findViewById(R.id.title_img)).setImageResource(this.iconRes);
			}

			boolean cancelable = this.cancelable;

			// The close control is made visible only when showCloseButton is set. Its click
			// dismisses the dialog without calling any button listener.
			if (showCloseButton) {
				dialogView.findViewById(R.id.title_close).setVisibility(View.VISIBLE);
				dialogView.findViewById(R.id.title_close).setOnClickListener(new DismissClickListener(this, dialog));
			}

			// A checkbox with no text is set to GONE so it takes no space. The null check on the
			// view lets the layout leave it out.
			if (null != checkBox1Text) {
				((CheckBox) dialogView.findViewById(R.id.CheckBox1)).setText(checkBox1Text);
				if (null != checkBox1Listener) {
					((CheckBox) dialogView.findViewById(R.id.CheckBox1)).setOnCheckedChangeListener(checkBox1Listener);
				}
			} else {
				if (null != dialogView.findViewById(R.id.CheckBox1)) {
					dialogView.findViewById(R.id.CheckBox1).setVisibility(View.GONE);
				}
			}

			if (null != checkBox2Text) {
				((CheckBox) dialogView.findViewById(R.id.CheckBox2)).setText(checkBox2Text);
				if (null != checkBox2Listener) {
					((CheckBox) dialogView.findViewById(R.id.CheckBox2)).setOnCheckedChangeListener(checkBox2Listener);
				}
			} else {
				if (null != dialogView.findViewById(R.id.CheckBox2)) {
					dialogView.findViewById(R.id.CheckBox2).setVisibility(View.GONE);
				}
			}

			// set the positive button
			if (positiveText != null) {
				// Text, background and colour are applied only if the view is a Button. The click
				// listener below is attached to the view either way.
				if (null != dialogView.findViewById(R.id.positiveButton) && dialogView.findViewById(R.id.positiveButton) instanceof Button) {
					Button button = (Button) dialogView.findViewById(R.id.positiveButton);
					button.setText(this.positiveText);
					if (this.positiveBackground > 0) {
						button.setBackgroundResource(this.positiveBackground);
					}

					if (this.positiveTextColor > 0) {
						// positiveTextColor holds a colour resource id resolved through
						// Resources.getColor, not a raw ARGB value.
						button.setTextColor(context.getResources().getColor(this.positiveTextColor));
					}
				}

				if (null != this.positiveListener) {
					// Without a listener the button is shown but does nothing on click. The
					// wrapper does not dismiss the dialog, so the listener itself must dismiss it
					// if needed.
					dialogView.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dialog));
				}
			} else {
				// With no label, the button is hidden entirely.
				dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			// set the negative button
			if (this.negativeText != null) {
				// Same steps as the positive button, using the negative fields and wrapper; the
				// neutral button below repeats them once more.
				if (null != dialogView.findViewById(R.id.negativeButton) && dialogView.findViewById(R.id.negativeButton) instanceof Button) {
					Button button = (Button) dialogView.findViewById(R.id.negativeButton);
					button.setText(negativeText);

					if (negativeBackground > 0) {
						button.setBackgroundResource(this.negativeBackground);
					}

					if (negativeTextColor > 0) {
						button.setTextColor(context.getResources().getColor(this.negativeTextColor));
					}

				}

				if (null != this.negativeListener) {
					dialogView.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// set the neutral button
			if (this.neutralText != null) {

				if (null != dialogView.findViewById(R.id.neutralButton) && dialogView.findViewById(R.id.neutralButton) instanceof Button) {
					Button button = (Button) dialogView.findViewById(R.id.neutralButton);
					button.setText(this.neutralText);

					if (neutralBackground > 0) {
						button.setBackgroundResource(neutralBackground);
					}

					if (neutralTextColor > 0) {
						button.setTextColor(context.getResources().getColor(this.neutralTextColor));
					}
				}

				if (null != this.neutralListener) {
					dialogView.findViewById(R.id.neutralButton).setOnClickListener(new NeutralClickListener(this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
			}

			// set the dialog message
			if (message != null) {
				// A message takes priority over a custom view, so when both are set the custom
				// view is not added.
				TextView v = (TextView) dialogView.findViewById(R.id.message);
				v.setText(message);

				if (this.messageIconRes > 0) {
					// The message icon is drawn left of the text, and messagePadding sets the gap
					// in pixels between them.
					v.setCompoundDrawablesWithIntrinsicBounds(this.messageIconRes, 0, 0, 0);
				}

				if (messagePadding > 0) {
					v.setCompoundDrawablePadding(messagePadding);
				}

			} else if (null != customView) {
				// if no message is set
				// add the contentView to the dialog body
				((LinearLayout) dialogView.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) dialogView.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				((LinearLayout) dialogView.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) dialogView.findViewById(R.id.content)).setVisibility(View.GONE);
			}

			dialog.setContentView(dialogView);
		}
		// If inflation gave no view, the dialog is returned without content.
		return dialog;
	}
}
