/*
 * Feeds a grid of round image tiles for a list entry's specialItems. The adapter keeps its own
 * mutable list, which ListAdapter clears and refills when it rebinds a row. All tiles share one
 * SpecialItemClickListener, and each tile is tagged with its PluginItem so the listener knows
 * which item to open.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltalio.market.R;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.List;

final class SpecialItemAdapter extends BaseAdapter {
    final AppListFragment fragment;
    /**
     * The constructor copies the given entries into this list rather than keeping the caller's
     * list.
     */
    List<PluginItem> items = new ArrayList<PluginItem>();
    /**
     * A single listener serves every tile because it reads the item from the tapped view's tag.
     */
    private View.OnClickListener clickListener = new SpecialItemClickListener(this);
    public SpecialItemAdapter(AppListFragment fragment, List<PluginItem> items)
    {
          super();
          this.fragment = fragment;
          this.items.addAll(items);
    }
      
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
          PluginItem pi = items.get(position);
          SpecialItemHolder holder;
          if (convertView == null)
          {
             convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.app_special_item, null);
             holder = new SpecialItemHolder(this);
             holder.image = (RoundImageView) convertView.findViewById(R.id.item_img);
             // The listener is attached only when a tile is inflated; recycled tiles keep it.
             holder.image.setOnClickListener(clickListener);
             convertView.setTag(holder);
          } else {
              holder = (SpecialItemHolder) convertView.getTag();
          }
          holder.image.setImageDrawable(new ColorDrawable(Color.GRAY));
          // The tag is reset on every bind so a tap on a recycled tile opens the item it now
          // shows.
          holder.image.setTag(pi);
          holder.image.setImageResource(R.drawable.ps_def);
          // The small icon loads asynchronously and replaces the placeholder once it arrives.
          ImageLoader.getInstance(fragment.getActivity()).displayImageWithSize(pi.icon_sm, holder.image, -1);
          return convertView;
    }

}
