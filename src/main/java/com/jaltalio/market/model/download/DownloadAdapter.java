/*
 * Shows download items in an expandable list grouped by date, in either a downloading or a
 * finished layout chosen by isFinishedMode. The items stay in one flat list. buildGroups counts
 * how many consecutive items fall into each of the five DateSorter ranges, and toGroupIndex and
 * toFlatChildIndex map a visible group and child position back into that list. Downloading rows
 * show progress and a state button, and finished rows show size and an open, run or play button.
 * Each group header has a delete icon that opens the GroupDeleteListener dialog, whose DeleteTask
 * reloads the list and hands it back through setItems on the main-thread handler.
 */
package com.jaltalio.market.model.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AsyncDrawableLoader;
import com.jaltalio.market.data.SizeFormatter;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.ui.components.DownloadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter
extends BaseExpandableListAdapter
{
  static final String TAG = DownloadAdapter.class.getSimpleName();

  /**
   * Number of date groups that buildGroups opened; the list shows exactly this many groups.
   */
  private int groupCount;
  /**
   * Item counts for the five DateSorter ranges, indexed by date index rather than by visible
   * position, with empty ranges left at 0.
   */
  private int[] groupSizes;
  private LayoutInflater inflater = null;
  private DateSorter dateSorter;
  private int reserved = 0;
  /**
   * Selects the row layout and state handling, and DeleteTask reloads from the database by this
   * same flag.
   */
  boolean isFinishedMode = false;

  private final Map<Integer, Drawable> iconCache = Collections.synchronizedMap(new HashMap());
  /**
   * Progress bars and state buttons are keyed by item URL and filled only when a row view is first
   * inflated, so a recycled row stays registered under its first item's URL.
   */
  private Map<String, ProgressBar> progressBars = new HashMap();
  private Map<String, View> stateViews = new HashMap();
  List<DownloadItem> items;
  Context context;
  /**
   * Main-looper handler that DeleteTask posts its reloaded list through, so the adapter's data
   * changes on the UI thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  private View.OnClickListener clickListener;
  private static final AsyncDrawableLoader imageLoader = new AsyncDrawableLoader();
  

  public DownloadAdapter(Context context, List<DownloadItem> items, View.OnClickListener listener, boolean isFinishedMode)
  {
    this.context = context;
    this.isFinishedMode = isFinishedMode;
    this.clickListener = listener;
    
    this.items = items;
    this.dateSorter = new DateSorter(this.context);
    this.inflater = LayoutInflater.from(context);
    
    // The DateSorter must already exist here, because buildGroups classifies each item's create
    // time with it.
    buildGroups();
  }
  
  /**
   * Swaps in the new list, recounts the groups and notifies the list, all on the main thread, so
   * the list never reads the new items against the old group sizes.
   */
  public final void setItems(List<DownloadItem> items)
  {
    this.items = items;
    buildGroups();
    notifyDataSetChanged();
  }
  
  // Counts the items per date group; the items are expected newest first.
  final void buildGroups()
  {
    int[] groups = new int[5];
    for (int i = 0; i < 5; i++) {
      groups[i] = 0;
    }
    this.groupCount = 0;
    if ((this.items != null) && (this.items.size() > 0))
    {
      int size = this.items.size();
      int pos = 0;
      int lastIndex = -1;
      for (DownloadItem item : this.items)
      {
        // DateSorter gives 0 for today up to 4 for the oldest range.
        int index = this.dateSorter.getIndex(item.getCreateTime());
        // A higher index than the last one seen opens a new group, and a lower or equal one is
        // counted in the current group. Example: six items with indexes 0, 0, 2, 4, … give groups
        // {2,0,1,0,3} and groupCount 3.
        if (index > lastIndex)
        {
          this.groupCount += 1;
          // The oldest range takes every remaining item at once as size - pos, and the loop stops,
          // since nothing can follow it.
          if (index == 4)
          {
            groups[index] = (size - pos);
            break;
          }
          lastIndex = index;
        }
        groups[lastIndex] += 1;
        pos++;
      }
    }
    this.groupSizes = groups;
  }
  
  /**
   * Returns null when no row for that URL has been inflated yet.
   */
  public final ProgressBar getProgressBar(String url)
  {
    return this.progressBars == null ? null : (ProgressBar)this.progressBars.get(url);
  }
    
  /**
   * Returns null when no row for that URL has been inflated yet.
   */
  public final View getStateView(String url)
  {
    return this.stateViews == null ? null : (View)this.stateViews.get(url);
  }
  
  // Maps a visible group position to its date group, skipping empty groups.
  private int toGroupIndex(int groupPosition)
  {
    // Only positions 0 to 4 exist, one per date range, and anything else throws.
    if ((groupPosition < 0) || (groupPosition >= 5)) {
      throw new AssertionError("group position out of range");
    }
    // With all five groups present or none, there is no empty range to skip, so the position
    // already is the date index.
    if ((5 == this.groupCount) || (this.groupCount == 0))
    {
      return groupPosition;
    }
    int gIndex = -1;
    // Walks forward through date indexes, using up one step of groupPosition per non-empty range;
    // on an empty range, the i++ cancels the loop's decrement. Example: sizes {2,0,3,0,1} and
    // position 1 visit indexes 0, 1 (empty) and 2, and return 2.
    for (int i = groupPosition; i >= 0; i--)
    {
      gIndex++;
      if (this.groupSizes[gIndex] == 0) {
        i++;
      }
    }
    return gIndex;
  }
  
  /**
   * Adds the sizes of all earlier date ranges to the child position, relying on items being stored
   * in group order. Example: sizes {2,0,3,0,1}, group position 1 (date index 2) and child 1 give 2
   * + 0 + 1 = 3.
   */
  final int toFlatChildIndex(int groupPosition, int childPosition)
  {
    int gIndex = toGroupIndex(groupPosition);
    int index = childPosition;
    for (int i = 0; i < gIndex; i++) {
      index += this.groupSizes[i];
    }
    return index;
  }
  

  public Object getChild(int groupPosition, int childPosition)
  {
    try
    {
      int index = toFlatChildIndex(groupPosition, childPosition);
      // An index past the end is clamped to the last item, and any exception, such as one from an
      // out-of-range group position, yields null.
      if ((this.items != null) && (index >= this.items.size())) {
        index = this.items.size() - 1;
      }
      Object child;
      if (this.items == null) {
        child = null;
      } else
        child = this.items.get(index);
      return child; } catch (Exception e) {}
    return null;
  }
  

  public long getChildId(int groupPosition, int childPosition)
  {
    return toFlatChildIndex(groupPosition, childPosition);
  }
  


  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    DownloadItem item = (DownloadItem)getChild(groupPosition, childPosition);
    // Listeners, map entries and the first progress maximum are set only when a row is inflated; a
    // recycled row keeps them, and the code below refreshes the tags those listeners read.
    ViewHolder holder; if (convertView == null)
    {
      holder = new ViewHolder(this);
      convertView = this.inflater.inflate(R.layout.download_row, null, false);
      holder.icon = ((ImageView)convertView.findViewById(R.id.downloadrow_icon));
      holder.icon.setClickable(false);
      holder.nameText = ((TextView)convertView.findViewById(R.id.downloadrow_FileName));
      holder.sizeText = ((TextView)convertView.findViewById(R.id.downloadrow_filesize));
      holder.menu = ((LinearLayout)convertView.findViewById(R.id.DownloadRow_menu));
      holder.stateIcon = ((ImageView)convertView.findViewById(R.id.DownloadRow_StateBtnImg));
      LinearLayout stateButton = (LinearLayout)convertView.findViewById(R.id.DownloadRow_StateBtn);
      if (!this.isFinishedMode)
      {
        TextView stateText = (TextView)convertView.findViewById(R.id.downloadrow_statetext);
        ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.DownloadRow_ProgressBar);
        
        holder.stateText = stateText;
        holder.stateText.setVisibility(View.VISIBLE);
        holder.progressBar = progressBar;
        holder.progressBar.setMax(item.getFileSize());
        
        // This tag is rewritten on every bind below, so the bar stays linked to the item it
        // currently shows.
        progressBar.setTag(item);
        this.progressBars.put(item.getUrl(), progressBar);
        // StateClickListener acts on the item in the button's tag, not the one passed here, so it
        // follows the row when it is recycled.
        stateButton.setOnClickListener(new StateClickListener(this, holder.stateIcon, holder.stateText, item));
      } else {
        // In finished mode the caller's listener handles the state button, and the button's tag,
        // set on each bind below, holds the row's item.
        stateButton.setOnClickListener(this.clickListener);
      }
      holder.stateButton = stateButton;
      // The menu area forwards its click as a long click on the whole row.
      holder.menu.setOnClickListener(new MenuClickListener(this, convertView));
      this.stateViews.put(item.getUrl(), stateButton);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    
    if (!this.isFinishedMode)
    {
      int iconRes = 0;
      holder.sizeText.setText(SizeFormatter.formatSize(item.getCompeleteSize()) + "/" + SizeFormatter.formatSize(item.getFileSize()));
      
      int fileSize = item.getFileSize();
      // The maximum is reset on every bind, because a recycled bar may have been sized for another
      // item.
      holder.progressBar.setMax(fileSize);
      
      holder.progressBar.setProgress(item.getCompeleteSize());
      holder.progressBar.setTag(item);
      // The bar is hidden once the item is finished.
      holder.progressBar.setVisibility(item.isFinish() ? View.GONE : View.VISIBLE);
      
      // A running download is shown as DOWNLOADING, and any other state except FINISH as PAUSE.
      // The icon and text therefore follow DownloadManager rather than the stored state.
      boolean isRunning = DownloadManager.isRunning(item.getUrl());
      int stateNumber = item.getFileState();
      if (isRunning)
        item.setFileState(DownloadState.DOWNLOADING);
      else if (stateNumber != DownloadState.FINISH) {
        item.setFileState(DownloadState.PAUSE);
      }
      
      // Each state pairs an icon with a text: DOWNLOADING, FINISH or ERROR, and NONE, INIT or
      // PAUSE get three different combinations.
      switch (item.getFileState())
      {
      case DownloadState.DOWNLOADING: 
        iconRes = R.drawable.down_pause;
        holder.stateText.setText(R.string.download_downtext);
        break;
      case DownloadState.FINISH: 
      case DownloadState.ERROR: 
        iconRes = R.drawable.down_redown;
        holder.stateText.setText(R.string.download_finishtext);
        break;
      case DownloadState.NONE: 
      case DownloadState.INIT: 
      case DownloadState.PAUSE: 
        iconRes = R.drawable.down_downing;
        holder.stateText.setText(R.string.download_puasetext);
        break;
      default: 
        break;
      }
      // StateClickListener reads this tag when clicked, so it has to be set on every bind.
      holder.stateButton.setTag(item);
      holder.stateIcon.setImageResource(iconRes);
    }
    else
    {
      if (item != null)
      {
        int iconRes = R.drawable.down_open;
        // The file extension picks the button icon: .apk gets the run icon, the listed audio and
        // video extensions get the play icon, and anything else gets the open icon.
        if (item.getFileName().endsWith(".apk")) {
          iconRes = R.drawable.down_run;
        } else if ((item.getFileName().endsWith(".mp3")) || (item.getFileName().endsWith(".mp4")) || (item.getFileName().endsWith(".flv")) || (item.getFileName().endsWith(".3gp")) || (item.getFileName().endsWith(".f4v")) || (item.getFileName().endsWith(".avi")) || (item.getFileName().endsWith(".rmvb")))
        {
          iconRes = R.drawable.down_play;
        }
        holder.sizeText.setText(SizeFormatter.formatSize(item.getFileSize()));
        
        holder.stateIcon.setImageResource(iconRes);
        holder.stateButton.setTag(item);
        // Only APK rows load an icon from the local file; a drawable returned directly is set
        // here, and one delivered later goes through IconLoadCallback.
        if (iconRes == R.drawable.down_run)
        {
          ImageView icon = holder.icon;
          
          Drawable cachedIcon = imageLoader.loadDrawable(this.context, item.getFullLocalPath(), new IconLoadCallback(this, icon));
          if (cachedIcon != null) {
            try
            {
              icon.setImageDrawable(cachedIcon);
            }
            catch (Exception e) {}
          }
        }
        // A click anywhere on a finished row is passed on to that row's menu view.
        convertView.setOnClickListener(new RowClickListener(this));
      }
    }
    holder.nameText.setText(item.getFileName());
    return convertView;
  }
  
  public int getChildrenCount(int groupPosition)
  {
    // Converts the visible position to a date index before reading its size.
    int index = toGroupIndex(groupPosition);
    return this.groupSizes[index];
  }
  


  public Object getGroup(int groupPosition)
  {
    String title = "";
    // Titles follow the date index, not the visible position: 0 today, 1 yesterday, 2 last seven
    // days, 3 last month, and 4 or anything else older.
    switch (toGroupIndex(groupPosition)) {
    case 0: 
      title = this.context.getResources().getString(R.string.Commons_Today);
      break;
    case 1: 
      title = this.context.getResources().getString(R.string.Commons_Yesterday);
      break;
    case 2: 
      title = this.context.getResources().getString(R.string.Commons_LastSevenDays);
      break;
    case 3: 
      title = this.context.getResources().getString(R.string.Commons_LastMonth);
      break;
    case 4: 
    default: 
      title = this.context.getResources().getString(R.string.Commons_Older);
    }
    
    return title;
  }
  
  public int getGroupCount()
  {
    return this.groupCount;
  }
  
  public long getGroupId(int groupPosition)
  {
    // Group ids are visible positions, which shift when a group becomes empty.
    return groupPosition;
  }
  

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = (LinearLayout)this.inflater.inflate(R.layout.down_expand_groupview, null);
    }
    TextView textView = (TextView)convertView.findViewById(R.id.down_group_title);
    View delView = convertView.findViewById(R.id.down_group_del);
    // Every bind creates a new GroupDeleteListener with this title and count, so the dialog uses
    // the values from the last time this header was drawn.
    String name = getGroup(groupPosition).toString();
    int childCount = getChildrenCount(groupPosition);
    // Example: a yesterday group with three items shows its title followed by (3).
    textView.setText(name + "(" + childCount + ")");
    delView.setOnClickListener(new GroupDeleteListener(this, name, childCount, groupPosition));
    return convertView;
  }
  
  public boolean hasStableIds()
  {
    // The ids are positions, which move when items are deleted or the list reloads.
    return false;
  }
  
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
}
