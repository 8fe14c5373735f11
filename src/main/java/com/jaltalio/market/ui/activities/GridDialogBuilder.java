/*
 * Builds a themed dialog that holds a grid of selectable PluginItems and up to three text buttons.
 * Callers set the items, title and buttons, then call create. create inflates the layout and wires
 * the grid to a GridAdapter and to click listeners, all of which read this builder's fields. The
 * items list is stored as given, not copied: selecting cells changes each item's ischeckbox, and
 * getItems returns that same list, so the caller reads the choices from it.
 */
package com.jaltalio.market.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

public final class GridDialogBuilder {

	/**
	 * A null title and a zero titleImageRes leave the layout's own title text and image as they
	 * are.
	 */
	private String title = null;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private boolean cancelable = true;
	private boolean checkable = false;

	/**
	 * The colour and background fields hold resource ids, and create applies them only when they
	 * are greater than zero, so the default 0 keeps the layout's styling. Of the buttons, only the
	 * positive one's text and listener have a setter here.
	 */
	private int positiveTextColor = 0;
	private int negativeTextColor = 0;
	private int neutralTextColor = 0;

	private int positiveBackground = 0;
	private int negativeBackground = 0;
	private int neutralBackground = 0;

	/**
	 * The view of the dialog this builder made last.
	 */
	private View dialogView = null;
	private int titleImageRes = 0;

	private int reserved1 = 0;
	private int reserved2 = 0;

	List<PluginItem> items = null;

	private GridView gridView;

	private GridAdapter adapter;

	ImageLoader imageLoader = null;

	Context context;
	/**
	 * These are package-visible because the button click classes call them back with the dialog
	 * and the matching DialogInterface button constant.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;

	public GridDialogBuilder(Context context) {
		this.context = context;
	}

	public final GridDialogBuilder setItems(List<PluginItem> items) {
		this.items = items;
		return this;
	}

	public final GridDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final GridDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	/**
	 * Each call inflates a new view and dialog and replaces dialogView, gridView and adapter, so
	 * those fields describe only the latest dialog.
	 */
	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fetched before the adapter is made, because GridAdapter reads imageLoader on every cell
		// it draws.
		imageLoader = ImageLoader.getInstance(context);
		final CustomDialog dialog = new CustomDialog(context);
		dialogView = inflater.inflate(R.layout.dialog_layout, null);
		if (dialogView != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(dialogView, params);
			if (!TextUtils.isEmpty(title)) {
				((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
			}
			if (titleImageRes > 0) {
				((ImageView) dialogView.findViewById(R.id.title_img)).setImageResource(titleImageRes);
			}

			dialogView.findViewById(R.id.title_close).setOnClickListener(new DismissClickListener(this, dialog));

			gridView = ((GridView) dialogView.findViewById(R.id.appGridView));
			GridItemClickListener gridItemClickListener = new GridItemClickListener(this);
			gridView.setOnItemClickListener(gridItemClickListener);
			adapter = new GridAdapter(this);
			gridView.setAdapter(adapter);
			// A button with null text is hidden; one with text but no listener stays visible with
			// no click listener set.
			if (positiveText != null) {
				// The instanceof check allows the layout to put a view other than a Button in this
				// slot, in which case only the listener is attached.
				if (dialogView.findViewById(R.id.positiveButton) instanceof Button) {
					Button b = (Button) dialogView.findViewById(R.id.positiveButton);
					b.setText(positiveText);
					if (positiveBackground > 0) {
						b.setBackgroundResource(positiveBackground);
					}
					if (positiveTextColor > 0) {
						b.setTextColor(context.getResources().getColor(positiveTextColor));
					}
				}
				if (positiveListener != null) {
					dialogView.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			if (negativeText != null) {
				if (dialogView.findViewById(R.id.negativeButton) instanceof Button) {
					Button b = (Button) dialogView.findViewById(R.id.negativeButton);
					b.setText(negativeText);
					if (negativeBackground > 0) {
						b.setBackgroundResource(negativeBackground);
					}
					if (negativeTextColor > 0) {
						b.setTextColor(context.getResources().getColor(negativeTextColor));
					}
				}
				if (negativeListener != null) {
					dialogView.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			if (neutralText != null) {
				if (dialogView.findViewById(R.id.neutralButton) instanceof Button) {
					Button b = (Button) dialogView.findViewById(R.id.neutralButton);
					b.setText(neutralText);
					if (neutralBackground > 0) {
						b.setBackgroundResource(neutralBackground);
					}
					if (neutralTextColor > 0) {
						b.setTextColor(context.getResources().getColor(neutralTextColor));
					}
				}
				if (neutralListener != null) {
					dialogView.findViewById(R.id.neutralButton).setOnClickListener(new NeutralClickListener(this, dialog));
				}
			} else {
				dialogView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
			}

			dialog.setContentView(dialogView);
		}
		return dialog;
	}

	public final List<PluginItem> getItems() {
		return items;
	}
}
