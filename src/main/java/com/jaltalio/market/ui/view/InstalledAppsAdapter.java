/*
 * Binds InstalledAppsFragment.pluginItems to list rows. Each row's status comes from three
 * sources, checked in order: the shared pluginsByReferer map of active downloads, then the
 * PluginDatabase record together with AppCenterActivity.pluginItems, and otherwise the installed
 * button. For tp 2 items getView also brings the database in line with what the package manager
 * reports. It then fills the row's date, size and action button before collapsing the action area.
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

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.data.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class InstalledAppsAdapter extends BaseAdapter {
   final InstalledAppsFragment fragment;

   InstalledAppsAdapter(InstalledAppsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   /**
    * A null list counts as empty, so the list shows no rows before data is loaded.
    */
   public final int getCount() {
      return this.fragment.pluginItems == null?0:this.fragment.pluginItems.size();
   }

   public final Object getItem(int position) {
      return null;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * A null observer is ignored instead of being passed to BaseAdapter.
    */
   public final void unregisterDataSetObserver(DataSetObserver observer) {
      if(observer != null) {
         super.unregisterDataSetObserver(observer);
      }

   }

   @SuppressLint({"ShowToast"})
   public final View getView(int position, View convertView, ViewGroup parent) {
      // The row position indexes pluginItems directly; the fragment's click handler subtracts one
      // for its header row.
      PluginItem item = (PluginItem)this.fragment.pluginItems.get(position);
      InstalledAppViewHolder holder;
      // New rows are inflated once, with their views cached in a holder stored as the tag;
      // recycled rows reuse that holder.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.app_list_item_view, (ViewGroup)null);
         holder = new InstalledAppViewHolder(this);
         holder.nameView = (TextView)convertView.findViewById(R.id.app_name);
         holder.descView = (TextView)convertView.findViewById(R.id.app_decription);
         holder.sizeView = (TextView)convertView.findViewById(R.id.app_size);
         holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
         holder.typeView = (ImageView)convertView.findViewById(R.id.app_type_img);
         holder.installedView = (TextView)convertView.findViewById(R.id.app_is_installed);
         holder.percentView = (TextView)convertView.findViewById(R.id.downPercent);
         holder.rightPart = (LinearLayout)convertView.findViewById(R.id.right_part);
         convertView.setTag(holder);
         holder.descView.setVisibility(View.VISIBLE);
      } else {
         holder = (InstalledAppViewHolder)convertView.getTag();
      }

      if(this.fragment.pluginsByReferer != null && this.fragment.pluginsByReferer.containsKey(item.referer)) {
            PluginItem downloading = (PluginItem)this.fragment.pluginsByReferer.get(item.referer);
            // Float division avoids integer truncation: 3,000,000 of 12,000,000 bytes gives 0.25 ×
            // 100 = 25, shown as 25%.
            int percent = (int)((float) downloading.downSize / downloading.appSize * 100.0f);
            // While the url is in stringCache, which handlePluginAction fills when it starts a
            // download, the row says connecting instead of showing a percentage.
            if(AppCenterActivity.stringCache.containsKey(item.url)) {
               holder.percentView.setText(this.fragment.getString(R.string.connect_ing));
            } else {
               holder.percentView.setText(percent + "%");
            }

            holder.percentView.setVisibility(View.VISIBLE);
            holder.installedView.setVisibility(View.GONE);
      } else {
         PluginItem stored = this.fragment.pluginDatabase.findByReferer(item.referer);
         // A stored record whose referer is also in AppCenterActivity.pluginItems is shown as
         // installing.
         if(stored != null && AppCenterActivity.pluginItems.containsKey(item.referer)) {
            holder.percentView.setVisibility(View.VISIBLE);
            holder.percentView.setText(this.fragment.getString(R.string.install_ing));
            holder.installedView.setVisibility(View.GONE);
         } else {
            // Reset to 0% so a recycled row does not carry an earlier row's percentage, then
            // hidden.
            holder.percentView.setText("0%");
            holder.percentView.setVisibility(View.GONE);
            holder.installedView.setVisibility(View.VISIBLE);
         }
      }

      // The placeholder and the position tag are set first; the icon from AppUtils.getAppIcon
      // below replaces the placeholder.
      holder.iconView.setImageResource(R.drawable.ps_def);
      holder.iconView.setTag(Integer.valueOf(position));
      if(item.getIshots() == 1) {
         holder.typeView.setImageResource(R.drawable.ic_app_center_hot);
         holder.typeView.setVisibility(View.VISIBLE);
      } else {
         holder.typeView.setVisibility(View.INVISIBLE);
      }

      holder.nameView.setText(item.getName());
      PluginItem savedItem;
      // For tp 2, an installed package is marked isInst and stored if it is absent from the
      // database. A package that is gone from the device has its stored installed flag cleared and
      // its cached icon files deleted.
      if(item.tp == 2) {
         if(AppUtils.isPackageInstalled(this.fragment.getActivity(), item.referer)) {
            item.isInst = true;
            if(!this.fragment.pluginDatabase.existsByReferer(item.referer)) {
               this.fragment.pluginDatabase.saveItem(item);
            }
         } else {
            savedItem = this.fragment.pluginDatabase.findByReferer(item.referer);
            if(savedItem != null && savedItem.isInst) {
               this.fragment.pluginDatabase.setInstalled(item.referer, false);
               CacheUtils.deleteFile(item.icon_loc);
               CacheUtils.deleteFile(item.icon_sm_loc);
            }
         }
      }

      holder.iconView.setImageDrawable(AppUtils.getAppIcon(this.fragment.getActivity(), item.referer));
      TextView descView = holder.descView;
      InstalledAppsFragment owner = this.fragment;
      Object[] formatArgs = new Object[1];
      // createtime is read as epoch milliseconds and shown as yyyy-MM-dd in the default time zone,
      // using Locale.ENGLISH.
      long createTime = item.createtime;
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(createTime));
      formatArgs[0] = (new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)).format(calendar.getTime());
      descView.setText(owner.getString(R.string.app_detail_install_time, formatArgs));
      holder.sizeView.setVisibility(View.VISIBLE);
      String sizeLabel = this.fragment.getActivity().getResources().getString(R.string.app_length);
      holder.sizeView.setText(sizeLabel + SizeFormatter.formatSize(item.appSize));
      // A database record marked installed shows the clickable update button. Otherwise an active
      // download shows a non-clickable down button, and anything else shows the clickable upgrade
      // button.
      if(this.fragment.pluginDatabase.findByReferer(item.referer) != null && this.fragment.pluginDatabase.findByReferer(item.referer).isInst) {
         item.isInst = true;
         holder.installedView.setBackgroundResource(R.drawable.ic_app_center_installed);
         holder.installedView.setText(R.string.app_detail_btn_update);
         holder.descView.setVisibility(View.VISIBLE);
         holder.rightPart.setClickable(true);
         holder.installedView.setPadding(DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F));
      } else {
         // isInst is overwritten from the database here, after the tp 2 sync above may have set it
         // from the package manager.
         item.isInst = false;
         if (this.fragment.pluginsByReferer.containsKey(item.referer)) {
            holder.installedView.setText(this.fragment.getString(R.string.app_detail_btn_down));
            holder.installedView.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.rightPart.setClickable(false);
            holder.installedView.setPadding(DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F));
         } else {
            holder.installedView.setText(this.fragment.getString(R.string.app_detail_btn_upgrade));
            holder.installedView.setBackgroundResource(R.drawable.ic_app_center_install);
            holder.rightPart.setClickable(true);
            holder.installedView.setPadding(DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F), DensityUtils.dpToPx(this.fragment.getActivity(), 2.0F));
         }
      }

      // A new listener on each bind ties the click to this row's item, so a recycled view never
      // acts on its previous item.
      holder.rightPart.setOnClickListener(new InstalledAppClickListener(this, item));
      // hideView sets the action area to GONE on every bind, after all the button setup above.
      InstalledAppsFragment.hideView(holder.rightPart);
      return convertView;
   }
}
