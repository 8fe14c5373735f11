/*
 * Gson type token for deserializing a JSON array into List<PluginItem>.
 */
package com.jaltalio.market.data;

import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

final class PluginListType extends TypeToken<List<PluginItem>> {
}
