package com.jaltalio.market.ui.components;

import android.content.Context;

/**
 * Only stores the context passed in. It has no other behaviour.
 */
public class ComponentBase {
	private static final String TAG = ComponentBase.class.getSimpleName();
	private Context context;

	public ComponentBase(Context context) {
		this.context = context;
	}
}
