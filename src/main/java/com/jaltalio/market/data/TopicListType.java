package com.jaltalio.market.data;

import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

/**
 * Gson token for List<PluginItem>, the same element type as PluginListType.
 */
final class TopicListType extends TypeToken<List<PluginItem>> {
}
