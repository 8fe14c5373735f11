/*
 * Backs the plugin list with the fragment's items list and builds each row from PluginItem state,
 * the fragment's pluginMap of downloads, the plugin DAO and installed-package checks. getView
 * picks the row's progress or status text, install, upgrade or installed labels, badges and
 * checkbox visibility. It attaches ItemClickListener, PluginCheckBoxClickListener and
 * TaggedImageCallback, which call back into this adapter or its fragment. getView also writes
 * isInst and isUpdate back onto the item, and handleItemClick reads them, so a row is drawn before
 * its click decides between installing and launching.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

public final class PluginListAdapter extends BaseAdapter {
    final PluginListFragment fragment;

    public PluginListAdapter(PluginListFragment pluginlistfragment) {
        fragment = pluginlistfragment;
    }

    /**
     * The row count follows fragment.items directly, so whoever changes that list must call
     * notifyDataSetChanged.
     */
    public final int getCount() {
        if (fragment.items == null) {
            return 0;
        } else {
            return fragment.items.size();
        }
    }

    /**
     * Does nothing while the item's referer has an entry in pluginMap, the case in which rows show
     * download progress. Otherwise an uninstalled or outdated item is installed when online, with
     * a toast when offline, and an installed, current item is launched, with a launch stat sent
     * only when online.
     */
    public final void handleItemClick(PluginItem pluginitem) {
        if (!fragment.pluginMap.containsKey(pluginitem.referer)) {
            if (!pluginitem.isInst() || pluginitem.isUpdate) {
                if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
                    fragment.installPlugin(pluginitem, false);
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
                }
            } else {
                AppUtils.launchApp(fragment.getActivity(), pluginitem.referer);
                if (AppUtils.isNetworkAvailable(fragment.getActivity()))
                    StatApi.submitPluginStat(2, pluginitem);
            }
        }
    }

    public final Object getItem(int i) {
        return null;
    }

    /**
     * Ids are just positions, so an id does not follow its item when items changes.
     */
    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Null observers are ignored instead of being passed to the base class.
     */
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @SuppressLint("ShowToast")
    public final View getView(final int i, View view, ViewGroup viewgroup) {
        PluginItem pluginitem = fragment.items.get(i);
        ItemViewHolder itemviewholder;
        // A fresh row is inflated and its child views are cached in an ItemViewHolder stored as
        // the row tag; recycled rows reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.installrecord_list_item_view, null);
            itemviewholder = new ItemViewHolder(this);
            itemviewholder.nameText = (TextView) view.findViewById(R.id.app_name);
            itemviewholder.descText = (TextView) view.findViewById(R.id.app_decription);
            itemviewholder.iconImage = (ImageView) view.findViewById(R.id.app_icon);
            itemviewholder.typeImage = (ImageView) view.findViewById(R.id.app_type_img);
            itemviewholder.statusText = (TextView) view.findViewById(R.id.app_is_installed);
            itemviewholder.percentText = (TextView) view.findViewById(R.id.downPercent);
            itemviewholder.rightPart = (LinearLayout) view.findViewById(R.id.right_part);
            itemviewholder.hotText = (TextView) view.findViewById(R.id.app_ishot);
            itemviewholder.firstText = (TextView) view.findViewById(R.id.app_isfirst);
            itemviewholder.prizeText = (TextView) view.findViewById(R.id.app_isprize);
            itemviewholder.descText.setVisibility(View.VISIBLE);
            itemviewholder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(itemviewholder);
        } else {
            itemviewholder = (ItemViewHolder) view.getTag();
        }
        // The checkbox tag carries the current item, so PluginCheckBoxClickListener toggles the
        // right one after a row is recycled.
        itemviewholder.checkBox.setTag(pluginitem);
        if (pluginitem.ischeckbox == 0) {
            itemviewholder.checkBox.setChecked(false);
        } else {
            itemviewholder.checkBox.setChecked(true);
        }
        PluginItem pluginitem1;
        // Download in progress: percent is downSize divided by appSize, times 100, truncated; for
        // example, downSize 35 of appSize 100 gives "35%". While the item's url is in stringCache,
        // the connecting text shows instead.
        if (fragment.pluginMap != null && fragment.pluginMap.containsKey(pluginitem.referer)) {
            PluginItem pluginitem2 = (PluginItem) fragment.pluginMap.get(pluginitem.referer);
            int percent = (int) ((float) pluginitem2.downSize / pluginitem2.appSize * 100F);
            if (AppCenterActivity.stringCache.containsKey(pluginitem.url))
                itemviewholder.percentText.setText(fragment.getString(R.string.connect_ing));
            else
                itemviewholder.percentText.setText(percent + "%");
            itemviewholder.percentText.setVisibility(View.VISIBLE);
            itemviewholder.statusText.setVisibility(View.GONE);
            // pluginitem1 stays null here, so the DAO save further down can still happen for
            // downloading items.
            pluginitem1 = null;
        } else {
            // Not downloading: a stored record plus an entry in AppCenterActivity.pluginItems
            // marks the item as installing; otherwise the status text shows and the percent text
            // is hidden.
            pluginitem1 = fragment.pluginDao.findByReferer(pluginitem.referer);
            if (pluginitem1 != null && AppCenterActivity.pluginItems.containsKey(pluginitem.referer)) {
                itemviewholder.percentText.setVisibility(View.VISIBLE);
                itemviewholder.percentText.setText(fragment.getString(R.string.install_ing));
                itemviewholder.statusText.setVisibility(View.GONE);
            } else {
                itemviewholder.percentText.setText("0%");
                itemviewholder.percentText.setVisibility(View.GONE);
                itemviewholder.statusText.setVisibility(View.VISIBLE);
            }
        }
        // The placeholder is set and the position is stored as the icon tag before the async load,
        // so TaggedImageCallback can drop a result meant for an earlier position of a recycled
        // row.
        itemviewholder.iconImage.setImageResource(R.drawable.ps_def);
        itemviewholder.iconImage.setTag(Integer.valueOf(i));
        fragment.imageLoader.displayImageWithListener(pluginitem.getIcon(), itemviewholder.iconImage, -1, new TaggedImageCallback(this, i));
        if (pluginitem.isfirst == 1 && pluginitem.specialItems == null)
            itemviewholder.firstText.setVisibility(View.VISIBLE);
        else
            itemviewholder.firstText.setVisibility(View.GONE);
        if (pluginitem.isprize == 1 && pluginitem.specialItems == null)
            itemviewholder.prizeText.setVisibility(View.VISIBLE);
        else
            itemviewholder.prizeText.setVisibility(View.GONE);
        if (pluginitem.getIshots() == 1 && pluginitem.specialItems == null) {
            itemviewholder.hotText.setText(fragment.getString(R.string.app_heat));
            itemviewholder.hotText.setVisibility(View.VISIBLE);
        } else {
            itemviewholder.hotText.setVisibility(View.GONE);
        }
        itemviewholder.nameText.setText(pluginitem.getName());
        itemviewholder.descText.setText(pluginitem.clsname + " " + pluginitem.size);
        // Only when tp is 2 is the installed state checked against the package manager; an
        // installed item is then saved through the DAO if no record exists for its referer. Other
        // tp values keep whatever isInst the item already had.
        if (pluginitem.tp == 2) {
            if (fragment.isPackageInstalled(fragment.getActivity(), pluginitem.referer)) {
                if (pluginitem != null) {
                    pluginitem.isInst = true;
                    if (!fragment.pluginDao.existsByReferer(pluginitem.referer) && pluginitem1 == null)
                        fragment.pluginDao.saveItem(pluginitem);
                }
            } else {
                pluginitem.isInst = false;
            }
        }
        if (pluginitem.isInst) {
            // Installed: an installed versionCode below ver marks the item for upgrade; for
            // example, installed 3 with ver 4 gives the upgrade label, while 4 with 4 gives the
            // installed label.
            if (fragment.getInstalledVersionCode(fragment.getActivity(), pluginitem.referer) < pluginitem.ver) {
                pluginitem.isUpdate = true;
                itemviewholder.statusText.setText(fragment.getString(R.string.app_detail_btn_upgrade));
                itemviewholder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
                itemviewholder.rightPart.setClickable(true);
                itemviewholder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F), DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            } else {
                pluginitem.isUpdate = false;
                itemviewholder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
                itemviewholder.statusText.setText(R.string.app_detail_btn_installed);
                itemviewholder.rightPart.setClickable(true);
                itemviewholder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F), DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            }
        } else {
            // Not installed: both flags are cleared. A row in pluginMap shows the downloading
            // label with its click area disabled; any other row shows the install label.
            pluginitem.isInst = false;
            pluginitem.isUpdate = false;
            if (fragment.pluginMap.containsKey(pluginitem.referer)) {
                itemviewholder.statusText.setText(fragment.getString(R.string.app_detail_btn_down));
                itemviewholder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
                itemviewholder.rightPart.setClickable(false);
                itemviewholder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F), DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            } else {
                itemviewholder.statusText.setText(R.string.app_detail_btn_install);
                itemviewholder.statusText.setBackgroundResource(R.drawable.ic_app_center_install);
                itemviewholder.rightPart.setClickable(true);
                itemviewholder.statusText.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F), DensityUtils.dpToPx(fragment.getActivity(), 10F), DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            }
        }
        // A new listener is bound on each call, so the click targets the current item and not the
        // one a recycled row showed before.
        itemviewholder.rightPart.setOnClickListener(new ItemClickListener(this, pluginitem));
        // While autoLoad is on, each uninstalled item that is drawn is added to headItems; drawing
        // the last position turns autoLoad off, which stops the collecting.
        if (!pluginitem.isInst() && fragment.autoLoad)
            fragment.headItems.add(pluginitem);
        if (i == getCount() - 1)
            fragment.autoLoad = false;
        // The checkbox replaces the status text only for items whose isGonecheckbox is 1 and which
        // are not showing a percent.
        if (pluginitem.isGonecheckbox == 1 && itemviewholder.percentText.getVisibility() == View.GONE) {
            itemviewholder.statusText.setVisibility(View.GONE);
            itemviewholder.checkBox.setVisibility(View.VISIBLE);
        } else {
            itemviewholder.checkBox.setVisibility(View.GONE);
        }
        itemviewholder.checkBox.setOnClickListener(new PluginCheckBoxClickListener(this));
        return view;
    }
}
