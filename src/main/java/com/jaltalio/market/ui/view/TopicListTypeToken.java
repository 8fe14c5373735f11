/*
 * Captures the generic type ArrayList<TopicItem> so that Gson can turn JSON arrays into topic
 * lists through getType().
 */
package com.jaltalio.market.ui.view;

import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.model.items.TopicItem;

import java.util.ArrayList;

final class TopicListTypeToken extends
			TypeToken<ArrayList<TopicItem>> {
	}
