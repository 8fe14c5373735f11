/*
 * Captures the PluginItem type for Gson, and LoadDetailTask passes it when parsing the detail
 * JSON.
 */
package com.jaltalio.market.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.model.items.PluginItem;

final class PluginItemTypeToken extends TypeToken<PluginItem> {
	final LoadDetailTask task;

	PluginItemTypeToken(LoadDetailTask task) {
		this.task = task;
	}
}
