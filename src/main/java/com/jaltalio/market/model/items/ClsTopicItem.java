/*
 * Pairs an integer class id with a list of TopicItem entries through plain getters and setters;
 * the list stays null until setTopics is called.
 */
package com.jaltalio.market.model.items;

import java.util.ArrayList;

public class ClsTopicItem {
    public int clsid;
    public ArrayList<TopicItem> topics;
    public int getClsid() {
        return clsid;
    }
    public ArrayList<TopicItem> getTopics() {
        return topics;
    }
    public void setTopics(ArrayList<TopicItem> topics) {
        this.topics = topics;
    }
    public void setClsid(int clsid) {
        this.clsid = clsid;
    }

}
