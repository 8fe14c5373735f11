/*
 * Reports one stat through StatApi.reportAppStat for each PluginItem in a list, always with type
 * 0.
 */
package com.jaltalio.market.data;

import com.jaltalio.market.model.items.PluginItem;

import java.util.List;

final class PluginSubmitTask implements Runnable {

    final List<PluginItem> topics;

    final int type;

    PluginSubmitTask(List<PluginItem> topics) {
        this.topics = topics;
        type = 0;
    }

    @Override
    public final void run() {
        try {
            // A null or empty list sends nothing, and an exception stops the loop, so later items
            // go unreported.
            if(topics != null && topics.size() > 0){
                for(int i = 0; i < topics.size(); i++){
                    StatApi.reportAppStat(type, topics.get(i).name, topics.get(i).referer,
                            topics.get(i).ver, topics.get(i).source, topics.get(i).scid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
