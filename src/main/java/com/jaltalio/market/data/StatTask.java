/*
 * Sends one StatApi.reportAppStat call for a single PluginItem with the given type, printing
 * rather than propagating any exception.
 */
package com.jaltalio.market.data;

import com.jaltalio.market.model.items.PluginItem;

final class StatTask implements Runnable {
    final PluginItem item;

    final int type;

    StatTask(int type, PluginItem item) {
        this.type = type;
        this.item = item;
    }

    @Override
    public final void run() {
        // A null item throws here and is caught, so nothing is reported.
        try {
            StatApi.reportAppStat(type, item.name, item.referer,
                    item.ver, item.source, item.scid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
