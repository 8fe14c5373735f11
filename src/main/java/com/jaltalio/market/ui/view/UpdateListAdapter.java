/*
 * List adapter for UpdateFragment that reads fragment.items on each call and builds one row per
 * plugin. Each row's progress text comes from, in order, the fragment's pluginItemMap of running
 * downloads, a store record plus AppCenterActivity.pluginItems for installing items, or else a
 * plain button. For tp 2 items it first syncs the store's installed flag with the package manager,
 * then sets the button label and look from the store record. Every row gets a new
 * UpdateItemClickListener for its item and an icon load with an UpdateIconCallback.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.DensityUtils;

/**
 * 插件条目适配器内部类
 */
final class UpdateListAdapter extends BaseAdapter {
    /**
     * All data lives on the fragment, so changing fragment.items and calling notifyDataSetChanged
     * is enough to refresh.
     */
    final UpdateFragment fragment;

    /**
     * @param updateFragment 父Fragment
     */
    UpdateListAdapter(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final int getCount() {
        // A null list gives 0 rows instead of throwing.
        return fragment.items == null ? 0 : fragment.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Always null; rows read fragment.items by position instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // position must be within fragment.items, which getCount guarantees while the list is
        // unchanged.
        PluginItem item = fragment.items.get(position);
        UpdateViewHolder viewHolder;
        
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the layout file are not
            // applied.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.app_list_item_view, null);
            viewHolder = new UpdateViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.app_decription);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.typeView = (ImageView) convertView.findViewById(R.id.app_type_img);
            viewHolder.installedView = (TextView) convertView.findViewById(R.id.app_is_installed);
            viewHolder.percentView = (TextView) convertView.findViewById(R.id.downPercent);
            viewHolder.rightPart = (LinearLayout) convertView.findViewById(R.id.right_part);
            convertView.setTag(viewHolder);
            // Set only when a row is first built; later code also sets it visible for installed
            // items.
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row reuses its holder, so every view field below must be reset for the
            // new item.
            viewHolder = (UpdateViewHolder) convertView.getTag();
        }
        
        // 设置下载进度状态
        if (fragment.pluginItemMap != null && fragment.pluginItemMap.containsKey(item.referer)) {
            PluginItem downloadingItem = fragment.pluginItemMap.get(item.referer);
            // Example: downSize 512 and appSize 2048 give 0.25 × 100 = 25%; with both sizes 0, the
            // division gives NaN, which casts to 0.
            int downloadPercent = (int) (((float) downloadingItem.downSize / (float) downloadingItem.appSize) * 100.0F);
            // While the item's url is in stringCache, the connecting text replaces the percentage.
            if (AppCenterActivity.stringCache.containsKey(item.url)) {
                viewHolder.percentView.setText(fragment.getString(R.string.connect_ing));
            } else {
                viewHolder.percentView.setText(downloadPercent + "%");
            }
            viewHolder.percentView.setVisibility(View.VISIBLE);
            viewHolder.installedView.setVisibility(View.GONE);
        } else if (fragment.itemStore.findByReferer(item.referer) != null && AppCenterActivity.pluginItems.containsKey(item.referer)) {
            viewHolder.percentView.setVisibility(View.VISIBLE);
            viewHolder.percentView.setText(fragment.getString(R.string.install_ing));
            viewHolder.installedView.setVisibility(View.GONE);
        } else {
            viewHolder.percentView.setText("0%");
            viewHolder.percentView.setVisibility(View.GONE);
            viewHolder.installedView.setVisibility(View.VISIBLE);
        }
        
        // 设置图标和类型标识
        viewHolder.iconView.setImageResource(R.drawable.ps_def);
        // The icon is reset to the default before loading, so a recycled row does not keep the
        // previous row's icon; the tag records this row's position.
        viewHolder.iconView.setTag(position);
        if (item.getIshots() == 1) {
            viewHolder.typeView.setImageResource(R.drawable.ic_app_center_hot);
            viewHolder.typeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so rows line up whether or not they are hot.
            viewHolder.typeView.setVisibility(View.INVISIBLE);
        }
        viewHolder.nameView.setText(item.getName());
        
        // tp=2的插件按实际安装情况同步数据库中的安装标记
        if (item.tp == 2) {
            // Installed tp 2 apps are marked installed and saved if absent; if the app is gone but
            // the store says installed, the flag is cleared and both cached icon files are
            // deleted.
            if (AppUtils.isPackageInstalled(fragment.getActivity(), item.referer)) {
                item.isInst = true;
                if (!fragment.itemStore.existsByReferer(item.referer)) {
                    fragment.itemStore.saveItem(item);
                }
            } else if (fragment.itemStore.findByReferer(item.referer) != null && 
                       fragment.itemStore.findByReferer(item.referer).isInst) {
                fragment.itemStore.setInstalled(item.referer, false);
                CacheUtils.deleteFile(item.icon_loc);
                CacheUtils.deleteFile(item.icon_sm_loc);
            }
        }
        
        // 设置描述和图标
        viewHolder.sizeView.setVisibility(View.GONE);
        // Shows class name and size joined by a space; a null field prints as "null".
        viewHolder.descriptionView.setText(item.clsname + " " + item.size);
        // The -1 argument and callback are passed to the image loader; the callback gets this
        // row's position.
        fragment.imageLoader.displayImageWithListener(item.getIcon(), viewHolder.iconView, -1, new UpdateIconCallback(this, position));
        
        // 根据数据库中的安装标记设置按钮状态
        if (fragment.itemStore.findByReferer(item.referer) != null && 
                fragment.itemStore.findByReferer(item.referer).isInst) {
            // 已安装状态
            item.isInst = true;
            // Here the store record says installed; item.isInst is always overwritten from the
            // store, so a tp 2 app whose record already exists with isInst false ends up false
            // despite the true set above.
            viewHolder.installedView.setBackgroundResource(R.drawable.ic_app_center_installed);
            viewHolder.installedView.setText(R.string.app_detail_btn_update);
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.rightPart.setClickable(true);
            // Padding is set again after setBackgroundResource, because a new background drawable
            // can replace the view's padding; it is 10 dp sideways and 2 dp top and bottom.
            viewHolder.installedView.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                               DensityUtils.dpToPx(fragment.getActivity(), 2.0F), 
                                               DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                               DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
        } else {
            // 未安装或下载中状态
            item.isInst = false;
            
            // Unlike the check above, this reads pluginItemMap without a null test.
            if (fragment.pluginItemMap.containsKey(item.referer)) {
                // 正在下载中
                viewHolder.installedView.setText(fragment.getString(R.string.app_detail_btn_down));
                viewHolder.installedView.setBackgroundResource(R.drawable.ic_app_center_install);
                viewHolder.rightPart.setClickable(false);
                viewHolder.installedView.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 2.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            } else {
                // 未下载
                viewHolder.installedView.setText(fragment.getString(R.string.app_detail_btn_upgrade));
                viewHolder.installedView.setBackgroundResource(R.drawable.ic_app_center_install);
                // Idle rows not in the store show the upgrade label and stay clickable.
                viewHolder.rightPart.setClickable(true);
                viewHolder.installedView.setPadding(DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 2.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 10.0F), 
                                                   DensityUtils.dpToPx(fragment.getActivity(), 2.0F));
            }
        }
        
        // 设置点击事件
        viewHolder.rightPart.setOnClickListener(new UpdateItemClickListener(this, item));
        
        UpdateFragment.showIfHidden(viewHolder.rightPart);
        
        return convertView;
    }
}
