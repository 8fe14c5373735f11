/*
 * Gson TypeToken subclass giving UpdateCheckThread the Data_cfg type to parse into; owner is only
 * a back reference to that thread.
 */
package com.jaltalio.market.ui.activities;

import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.model.items.Data_cfg;

// ====================================================================================
// JSON解析TypeToken内部类
// ====================================================================================

final class DataCfgTypeToken extends TypeToken<Data_cfg> {
    final UpdateCheckThread owner;

    DataCfgTypeToken(UpdateCheckThread owner) {
        this.owner = owner;
	}
}
