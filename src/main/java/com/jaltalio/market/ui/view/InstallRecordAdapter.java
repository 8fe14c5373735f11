/*
 * Builds the rows of the install-record list from the fragment's items list. A row is either a
 * date header or a plugin entry. For an entry it picks among a download-percent, installing or
 * action-button state using the fragment's progress map and plugin store. It then checks the
 * package on the device to label the button install, upgrade, installed or downloading, and it
 * updates the store to match the device. Click listeners route back through this adapter to the
 * fragment, and in selection mode a checkbox replaces the button.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.DensityUtils;

final class InstallRecordAdapter extends BaseAdapter {
   
   final InstallRecordFragment owner;
   
   InstallRecordAdapter(InstallRecordFragment owner)
   {
      this.owner = owner;
   }
   
   @Override
   public final int getCount() {
      // A null items list counts as an empty list, so the list shows no rows before the load task
      // finishes.
      return owner.items == null? 0 : owner.items.size();
   }
   
   @Override
   public final Object getItem(int i) {
      // getView reads rows from owner.items directly, so nothing here depends on this value.
      return null;
   }
   
   @Override
   public final long getItemId(int i) {
      return (long)i;
   }
   
   @Override
   public final void unregisterDataSetObserver(DataSetObserver observer) {
      // Ignores a null observer instead of passing it to the base class.
      if(observer != null)
         super.unregisterDataSetObserver(observer);
   }
   
   @Override
   @SuppressLint({"ShowToast"})
   public final View getView(int i, View view, ViewGroup vg) {
      PluginItem plugin = (PluginItem)owner.items.get(i);
      InstallRecordViewHolder holder;
      // Inflates and caches view lookups only for a new row; a recycled row reuses its holder from
      // the tag.
      if(view == null) {
         view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.installrecord_list_item_view, (ViewGroup)null);
         holder = new InstallRecordViewHolder(owner);
         holder.installTimeText = (TextView)view.findViewById(R.id.install_time);
         holder.detailLayout = (RelativeLayout)view.findViewById(R.id.app_detail_layout);
         holder.nameText = (TextView)view.findViewById(R.id.app_name);
         holder.descriptionText = (TextView)view.findViewById(R.id.app_decription);
         holder.sizeText = (TextView)view.findViewById(R.id.app_size);
         holder.iconView = (ImageView)view.findViewById(R.id.app_icon);
         holder.typeIconView = (ImageView)view.findViewById(R.id.app_type_img);
         holder.installedText = (TextView)view.findViewById(R.id.app_is_installed);
         holder.downPercentText = (TextView)view.findViewById(R.id.downPercent);
         holder.rightPartLayout = (LinearLayout)view.findViewById(R.id.right_part);
         holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
         view.setTag(holder);
         holder.descriptionText.setVisibility(View.VISIBLE);
      } else
         holder = (InstallRecordViewHolder)view.getTag();
      
      holder.item = plugin;
      // Every bound field must be reset on each call, because recycled rows keep the last item's
      // state.
      if(plugin.ischeckbox == 0)
         holder.checkBox.setChecked(false);
      else
         holder.checkBox.setChecked(true);
         // Header rows created by the load task show only the install date and hide the detail
         // part.
         if(plugin.isInstall_time == 1) {
            holder.installTimeText.setVisibility(View.VISIBLE);
            holder.installTimeText.setText(plugin.install_time);
            holder.detailLayout.setVisibility(View.GONE);
         } else {
            holder.installTimeText.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
         }
      
         // A referer in the fragment's pluginItems map has a download in progress; its percent is
         // downSize/appSize, e.g. 512 of 2048 gives 25%.
         if(owner.pluginItems != null && owner.pluginItems.containsKey(plugin.referer)) {
            PluginItem pluginTemp = (PluginItem)owner.pluginItems.get(plugin.referer);
            int downPercent = (int)((float)pluginTemp.downSize / pluginTemp.appSize * 100.0F);
            // An entry for the URL in the activity's string cache shows "connecting" instead of
            // the percent.
            if(AppCenterActivity.stringCache.containsKey(plugin.url))
               holder.downPercentText.setText(owner.getString(R.string.connect_ing));
            else
               holder.downPercentText.setText(downPercent + "%");
            
            holder.downPercentText.setVisibility(View.VISIBLE);
            holder.installedText.setVisibility(View.GONE);
         } else if(owner.pluginStore.findByReferer(plugin.referer) != null && AppCenterActivity.pluginItems.containsKey(plugin.referer)) {
            holder.downPercentText.setVisibility(View.VISIBLE);
            holder.downPercentText.setText(owner.getString(R.string.install_ing));
            holder.installedText.setVisibility(View.GONE);
         } else {
            holder.downPercentText.setText("0%");
            holder.downPercentText.setVisibility(View.GONE);
            holder.installedText.setVisibility(View.VISIBLE);
         }
     
      // Sets the default icon and tags the view with the position before the async load, so the
      // callback can match the row.
      holder.iconView.setImageResource(R.drawable.ps_def);
      holder.iconView.setTag(Integer.valueOf(i));
      owner.installManager.displayImageWithListener(plugin.getIcon(), holder.iconView, -1, new InstallRecordIconCallback(this, i));
      holder.nameText.setText(plugin.getName());
      // For type 2 items the store is brought into line with the device: an installed package is
      // saved if absent, and a removed one that the store still marks installed is unflagged and
      // has its cached icons deleted.
      if(plugin.tp == 2) {
         if(InstallRecordFragment.isPackageInstalled(owner.getActivity(), plugin.referer)) {
            plugin.isInst = true;
            if(!owner.pluginStore.existsByReferer(plugin.referer))
               owner.pluginStore.saveItem(plugin);
         } else if(owner.pluginStore.findByReferer(plugin.referer) != null && owner.pluginStore.findByReferer(plugin.referer).isInst) {
            owner.pluginStore.setInstalled(plugin.referer, false);
            CacheUtils.deleteFile(plugin.icon_loc);
            CacheUtils.deleteFile(plugin.icon_sm_loc);
         }
      }
     
      holder.sizeText.setVisibility(View.GONE);
      holder.descriptionText.setText(plugin.clsname + " " + plugin.size);
      int versionCode = 0;
      // An installed version at or above ver shows "installed"; installed 5 against ver 6 sets
      // isUpdate and shows "upgrade".
      if(InstallRecordFragment.isPackageInstalled(owner.getActivity(), plugin.referer)) {
         plugin.isInst = true;
         versionCode = InstallRecordFragment.getVersionCode(owner.getActivity(), plugin.referer);
         if(versionCode >= plugin.ver) {
            plugin.isUpdate = false;
            holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.installedText.setText(R.string.app_detail_btn_installed);
            holder.rightPartLayout.setClickable(true);
            holder.installedText.setPadding(DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F), DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F));
         } else {
            plugin.isUpdate = true;
            holder.installedText.setText(owner.getString(R.string.app_detail_btn_upgrade));
            holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.rightPartLayout.setClickable(true);
            holder.installedText.setPadding(DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F), DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F));
         }
      } else {
         plugin.isInst = false;
         plugin.isUpdate = false;
         // Not installed but already in the progress map shows "downloading", and the action area
         // stops taking clicks.
         if(owner.pluginItems.containsKey(plugin.referer)) {
            holder.installedText.setText(owner.getString(R.string.app_detail_btn_down));
            holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.rightPartLayout.setClickable(false);
            holder.installedText.setPadding(DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F), DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F));
         } else {
            holder.installedText.setText(R.string.app_detail_btn_install);
            holder.installedText.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.rightPartLayout.setClickable(true);
            holder.installedText.setPadding(DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F), DensityUtils.dpToPx(owner.getActivity(), 10.0F), DensityUtils.dpToPx(owner.getActivity(), 2.0F));
         }
      }
             // New listeners are set on every bind because the row may be showing a different item
             // than before.
             holder.rightPartLayout.setOnClickListener(new ItemRowClickListener(this, plugin));
         holder.checkBox.setOnClickListener(new CheckboxClickListener(this, plugin));
         holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
         // The checkbox replaces the button only in selection mode and only when no progress text
         // is showing.
         if(plugin.isGonecheckbox == 1 && holder.downPercentText.getVisibility() ==View.GONE) {
            holder.installedText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
         } else
           holder.checkBox.setVisibility(View.GONE);
     
      InstallRecordFragment.ensureVisible(holder.rightPartLayout);
      return view;
   }
}
