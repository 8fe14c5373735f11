/*
 * Imports one cached JSON text file into the local cache database on a background thread. run
 * takes the first file from AppUtils.listTxtFiles(path), decodes it as UTF-8, and uses the last
 * segment of path to choose whether the JSON is a plugin list, a list of topic groups, or a list
 * of categories. Each branch stamps records with an update time from BackgroundService.cfgMap,
 * saves them through CacheDbHelper, then broadcasts updateSuccessAction or updateFailAction naming
 * the data set. Nothing is broadcast when no file is found, reading throws, or the name matches
 * none of the three table keys.
 */
package com.jaltalio.market.data;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.items.ClsDataItem;
import com.jaltalio.market.model.items.ClsTopicItem;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.model.items.TopicItem;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class PluginDataLoader extends Thread {
    /**
     * Passed to AppUtils.listTxtFiles, and its last '/' segment also selects which import branch
     * run takes.
     */
    final String path;

    /**
     * Supplies the CacheDbHelper instance and sends every result broadcast.
     */
    final Context context;

    PluginDataLoader(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Vector<String> fileList = AppUtils.listTxtFiles(path);
            if (fileList != null && fileList.size() > 0) {
                // The buffer is sized from available() and filled by one read call; the bytes are
                // decoded only after the stream is closed.
                FileInputStream fin = new FileInputStream(fileList.get(0));
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                String res = new String(buffer, "UTF-8");

                // For example, "cache/xyz" gives tableName "xyz"; split drops trailing empty
                // strings, so "cache/xyz/" also gives "xyz".
                String[] tableNames = path.split("/");
                String tableName = "";
                if (tableNames != null && tableNames.length > 0) {
                    tableName = tableNames[tableNames.length - 1];
                }

                // An empty name, as from an empty path, skips every branch and sends no broadcast.
                if (tableName.length() > 0) {
                    // Read once per run from the static map; when it is null, records keep
                    // whatever data_update_time they were parsed with.
                    Data_cfg dataConfig = BackgroundService.cfgMap.get(BackgroundService.netCfgKey);
                    if (tableName.equals(BackgroundService.appTableKey)) {//app
                        try {
                            Gson gson = new Gson();
                            // The TypeToken subclass keeps the ArrayList<PluginItem> type past
                            // erasure, so Gson builds PluginItem objects rather than generic maps.
                            List<PluginItem> itemList = gson.fromJson(res, new PluginItemListToken().getType());
                            CacheDbHelper helper = CacheDbHelper.getInstance(context);
                            // A null or empty list is reported with updateFailAction, the same as
                            // a parse error.
                            if (itemList != null && itemList.size() > 0) {
                                for (int i = 0; i < itemList.size(); i++) {
                                    PluginItem pItem = itemList.get(i);
                                    if (dataConfig != null) {
                                        pItem.data_update_time = dataConfig.getT_app();
                                    }
                                    // Pinyin fields are filled only for non-empty names, so an
                                    // empty name is saved without them.
                                    if(pItem.name.length() > 0){
                                        pItem.pingyin_name = AppUtils.toPinyin(pItem.name);
                                        pItem.pingyin_first = AppUtils.getPinyinInitials(pItem.name);
                                    }
                                    // Each item is saved as soon as it is processed, so an
                                    // exception partway leaves earlier items stored even though
                                    // failure is broadcast.
                                    helper.savePluginItem(pItem);
                                }

                                // dataAppKey under dataNameKey tells receivers which data set this
                                // result belongs to.
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateSuccessAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataAppKey);
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateFailAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataAppKey);
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or saving, such as malformed JSON, gives
                            // the same failure broadcast as an empty list.
                            Intent intent = new Intent();
                            intent.setAction(BackgroundService.updateFailAction);
                            intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataAppKey);
                            context.sendBroadcast(intent);
                        }
                    } else if (tableName.equals(BackgroundService.topicTableKey)) {//topic
                        try {
                            Gson gson = new Gson();
                            // Topic JSON is a list of groups; each group holds topics, and each
                            // topic holds apps.
                            List<ClsTopicItem> cItemList = gson.fromJson(res, new ClsTopicItemListToken().getType());
                            if (cItemList != null && cItemList.size() > 0) {
                                CacheDbHelper helper = CacheDbHelper.getInstance(context);
                                for (int ci = 0; ci < cItemList.size(); ci++) {
                                    ClsTopicItem clsItem = cItemList.get(ci);
                                    // Null groups and groups without a topic list are skipped
                                    // without failing the import.
                                    if (clsItem != null) {
                                        List<TopicItem> itemList = clsItem.getTopics();
                                        if (itemList != null) {
                                            for (int i = 0; i < itemList.size(); i++) {
                                                TopicItem topic = itemList.get(i);
                                                // Each topic takes its group's clsid, which links
                                                // the saved topic row to its group.
                                                topic.clsid = clsItem.clsid;
                                                if (dataConfig != null) {
                                                    topic.data_update_time = dataConfig.getT_topic();
                                                }
                                                // The topic row is saved before its apps, and each
                                                // app is stamped with this topic's tid.
                                                helper.saveTopic(topic);
                                                if (topic.apps != null) {
                                                    for (int j = 0; j < topic.apps.size(); j++) {
                                                        PluginItem pItem = topic.apps.get(j);
                                                        // Apps inside topics use the topic update time from
                                                        // getT_topic, not the app one, and go through
                                                        // savePluginApp rather than savePluginItem.
                                                        pItem.tid = topic.tid;
                                                        if (dataConfig != null) {
                                                            pItem.data_update_time = dataConfig.getT_topic();
                                                        }
                                                        helper.savePluginApp(pItem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Success needs only a non-empty group list, so it is broadcast
                                // even if every group was skipped.
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateSuccessAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataTopicKey);
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateFailAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataTopicKey);
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(BackgroundService.updateFailAction);
                            intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataTopicKey);
                            context.sendBroadcast(intent);
                        }
                    } else if (tableName.equals(BackgroundService.clsTableKey)) {//class
                        try {
                            Gson gson = new Gson();
                            // Category JSON is a list of parents, each with an optional sonlist of
                            // children.
                            List<ClsDataItem> cItemList = gson.fromJson(res, new ClsDataItemListToken().getType());
                            if (cItemList != null && cItemList.size() > 0) {
                                CacheDbHelper helper = CacheDbHelper.getInstance(context);
                                for (int ci = 0; ci < cItemList.size(); ci++) {
                                    ClsDataItem clsItem = cItemList.get(ci);
                                    if (dataConfig != null) {
                                        clsItem.data_update_time = dataConfig.getT_cls();
                                    }
                                    // The parent is saved first, then each child is stored as its
                                    // own flat row that points back to it.
                                    helper.saveClass(clsItem);

                                    if (clsItem.sonlist != null && clsItem.sonlist.size() > 0) {
                                        for (int j = 0; j < clsItem.sonlist.size(); j++) {
                                            // Only clsid, clsname and icon are copied from each
                                            // child, and sclsid is set to the parent's clsid. For
                                            // example, parent 5 with children 7 and 8 gives three
                                            // saveClass calls: 5, then 7 and 8, each with sclsid
                                            // 5.
                                            ClsDataItem item = new ClsDataItem();
                                            item.sclsid = clsItem.clsid;
                                            item.clsid = clsItem.sonlist.get(j).clsid;
                                            item.clsname = clsItem.sonlist.get(j).clsname;
                                            item.icon = clsItem.sonlist.get(j).icon;
                                            if (dataConfig != null) {
                                                item.data_update_time = dataConfig.getT_cls();
                                            }
                                            helper.saveClass(item);
                                        }
                                    }
                                }

                                // dataClsKey tells receivers that the category import finished.
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateSuccessAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataClsKey);
                                context.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(BackgroundService.updateFailAction);
                                intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataClsKey);
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(BackgroundService.updateFailAction);
                            intent.putExtra(BackgroundService.dataNameKey, BackgroundService.dataClsKey);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * These inner TypeToken subclasses capture the ArrayList element types for Gson and are
     * created fresh inside run for each parse.
     */
    final class ClsTopicItemListToken extends TypeToken<ArrayList<ClsTopicItem>> {
    }

    final class PluginItemListToken extends TypeToken<ArrayList<PluginItem>> {
    }

    final class ClsDataItemListToken extends TypeToken<ArrayList<ClsDataItem>> {
    }
}
