/*
 * Backs the app list. allApps keeps every known entry, while sortedList holds what is shown:
 * either all of them or those matching a search. sortedList's callback turns each change into
 * RecyclerView notifications, and the comparator places category header entries among the apps,
 * which render as header rows. Taps go out through ItemActionListener, and callers report results
 * back with updateApp, addApp or removeApp, which keep both lists in step.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.ButterKnife;

import com.ak41.applock.R;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * The full set behind the display; reset and filter rebuild sortedList from it.
   */
  private ArrayList<LockInfo> allApps = new ArrayList<>();
  /**
   * The current search text, used by highlightName. It is null when no search is active.
   */
  private String filterText;
  private ItemActionListener listener;
  private SortedList<LockInfo> sortedList =
      new SortedList<>(LockInfo.class, new SortedList.Callback<LockInfo>() {
        // Places a sensitive-category entry first, then communication apps A to Z ignoring case,
        // then a general-category entry, then all other apps A to Z.
        @Override public int compare(LockInfo o1, LockInfo o2) {
          if (o1.isSensitiveCategory()) {
            return -1;
          } else if (o2.isSensitiveCategory()) {
            return 1;
          } else if (o1.isCommunicationApp() && !o2.isCommunicationApp()) {
            return -1;
          } else if (o2.isCommunicationApp() && !o1.isCommunicationApp()) {
            return 1;
          } else if (o1.isCommunicationApp() && o2.isCommunicationApp()) {
            return o1.getAppName().compareToIgnoreCase(o2.getAppName());
          } else if (o1.isGeneralCategory()) {
            return -1;
          } else if (o2.isGeneralCategory()) {
            return 1;
          } else {
            return o1.getAppName().compareToIgnoreCase(o2.getAppName());
          }
        }

        // Each list change is forwarded to the adapter's matching notify call, so the rows
        // redraw as the sorted list changes.
        @Override public void onChanged(int position, int count) {
          AppListAdapter.this.notifyItemRangeChanged(position, count);
        }

        @Override public boolean areContentsTheSame(LockInfo oldItem, LockInfo newItem) {
          return oldItem.equals(newItem);
        }

        // Package name is the identity SortedList uses to decide whether two entries are the same
        // app.
        @Override public boolean areItemsTheSame(LockInfo item1, LockInfo item2) {
          return item1.getPackageName().equals(item2.getPackageName());
        }

        @Override public void onInserted(int position, int count) {
          AppListAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override public void onRemoved(int position, int count) {
          AppListAdapter.this.notifyItemRangeRemoved(position, count);
        }

        @Override public void onMoved(int fromPosition, int toPosition) {
          AppListAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }
      });

  public AppListAdapter(Context context) {
    super();
    this.context = context;
  }

  private void bindAppHolder(AppListHolder holder, int position) {
    final LockInfo lockInfo = getItem(position);

    // The name is returned as a span so that any search match shows in bold accent colour.
    holder.name.setText(highlightName(lockInfo.getAppName()));
    lockInfo.loadIconInto(holder.icon);

    // Any package name containing com.android.settings gets the prevent-uninstall hint. Other rows
    // hide the hint, since a recycled view may still be showing it.
    if (lockInfo.getPackageName().contains("com.android.settings")) {
      holder.tv_hint.setText(context.getString(R.string.prevent_uninstall));
      holder.tv_hint.setVisibility(View.VISIBLE);
    } else {
      holder.tv_hint.setVisibility(View.GONE);
    }

    if (lockInfo.isLocked()) {
      // A locked app shows the disabled checked icon while the app_lock_state preference is false.
      // The preference counts as true when it has never been set.
      if (PrefUtils.getBooleanWithDefault("app_lock_state", true)) {
        holder.lock.setImageResource(R.drawable.cb_lock_checked);
      } else holder.lock.setImageResource(R.drawable.cb_lock_checked_disabled);
    } else {
      holder.lock.setImageResource(R.drawable.cb_lock_normal);
    }

    final View.OnClickListener clickListener = v -> {
      if (listener != null) {
        // position is captured at bind time and passed to the listener as it was then.
        listener.onItemClick(v, lockInfo, position);
      }
    };

    final View.OnLongClickListener longClickListener = v -> {
      // With no listener set, the long press is reported as not handled.
      return listener != null && listener.onItemLongClick(v, lockInfo, position);
    };

    holder.lock.setOnClickListener(clickListener);
    holder.itemView.setOnClickListener(clickListener);
    holder.lock.setOnLongClickListener(longClickListener);
    holder.itemView.setOnLongClickListener(longClickListener);
  }

  // 1 = category header row, 0 = app row
  @Override public int getItemViewType(int position) {
    LockInfo lockInfo = getItem(position);
    return (lockInfo.isSensitiveCategory() || lockInfo.isGeneralCategory())
        ? 1 : 0;
  }

  public void updateApp(LockInfo lockInfo) {
    // Finds the row by package name and replaces it. It then copies the new state into the
    // matching allApps entry, so a later reset or filter shows it too.
    sortedList.updateItemAt(indexOfApp(lockInfo),
        lockInfo);
    for (LockInfo app : allApps) {
      if (app.getPackageName().equals(lockInfo.getPackageName())) {
        app.copyFrom(lockInfo);
      }
    }
  }

  public LockInfo getItem(int position) {
    return sortedList.get(position);
  }

  public void reset() {
    filterText = null;
    // Batching folds the clear and refill into fewer change notifications.
    sortedList.beginBatchedUpdates();
    sortedList.clear();
    sortedList.addAll(allApps);
    sortedList.endBatchedUpdates();
  }

  public boolean isEmpty() {
    return getItemCount() == 0;
  }

  private int indexOfApp(LockInfo lockInfo) {
    for (int i = 0; i < getItemCount(); i++) {
      if (getItem(i).getPackageName().equals(lockInfo.getPackageName())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }
    return new AppListHolder(LayoutInflater.from(context).inflate(R.layout.item_main_list, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == 1) {
      bindCategoryHolder((CategoryViewHolder) holder, position);
    } else {
      bindAppHolder((AppListHolder) holder, position);
    }
  }

  private int indexOfAllApp(LockInfo lockInfo) {
    for (int i = 0; i < allApps.size(); i++) {
      if (allApps.get(i).getPackageName().equals(lockInfo.getPackageName())) {
        return i;
      }
    }
    return -1;
  }

  private Spannable highlightName(String name) {
    Spannable span = new SpannableString(name);
    if (!TextUtils.isEmpty(filterText)) {
      // Matching ignores case and styles the last occurrence. For the name Google Maps and the
      // filter ma, the index is 7 and the span runs from 7 to 9, covering Ma.
      int index = name.toUpperCase().lastIndexOf(filterText.toUpperCase());
      if (index != -1) {
        ColorStateList color = new ColorStateList(new int[][]{new int[]{}},
            new int[]{ContextCompat.getColor(context, R.color.colorAccent)});
        span.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null),
            index,
            index + filterText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    return span;
  }

  public void removeApp(LockInfo lockInfo) {
    // Both loops run backwards so that removing an item does not shift the indices still to be
    // checked. Every entry with the package is removed.
    for (int i = getItemCount() - 1; i >= 0; i--) {
      if (getItem(i).getPackageName().equals(lockInfo.getPackageName())) {
        sortedList.removeItemAt(i);
      }
    }

    for (int i = allApps.size() - 1; i >= 0; i--) {
      if (allApps.get(i).getPackageName().equals(lockInfo.getPackageName())) {
        allApps.remove(i);
      }
    }
  }

  @Override public int getItemCount() {
    return sortedList.size();
  }

  public void filter(String text) {
    filterText = text;
    sortedList.beginBatchedUpdates();
    sortedList.clear();

    // With null or empty text nothing is added, so the list stays empty until reset or setApps.
    if (!TextUtils.isEmpty(text)) {
      text = text.toUpperCase();
      for (LockInfo app : allApps) {
        if (app.getAppName().toUpperCase().contains(text)) {
          sortedList.add(app);
        }
      }
    }

    sortedList.endBatchedUpdates();
  }

  public void setItemActionListener(ItemActionListener listener) {
    this.listener = listener;
  }

  public void addApp(LockInfo lockInfo) {
    // Does nothing if the package is already shown. Otherwise the entry is shown and also recorded
    // in allApps, unless allApps already has it, for example because a filter hid it.
    if (indexOfApp(lockInfo) == -1) {
      sortedList.add(lockInfo);
      if (indexOfAllApp(lockInfo) == -1) {
        allApps.add(lockInfo);
      }
    }
  }

  private void bindCategoryHolder(CategoryViewHolder holder, int position) {
    LockInfo lockInfo = getItem(position);
    // Header entries reuse the app-name field as the header's title.
    holder.category.setText(lockInfo.getAppName());
  }

  /**
   * Replaces both the full set and the display and drops any earlier filtering. filterText is
   * kept, so highlighting continues.
   */
  public void setApps(List<LockInfo> apps) {
    allApps.clear();
    allApps.addAll(apps);

    sortedList.beginBatchedUpdates();
    sortedList.clear();
    sortedList.addAll(apps);
    sortedList.endBatchedUpdates();
  }

  class CategoryViewHolder extends RecyclerView.ViewHolder {
    TextView category;

    CategoryViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public class AppListHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;
    ImageView lock;
    TextView tv_hint;

    public AppListHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface ItemActionListener {
    void onItemClick(View view, LockInfo lockInfo, int position);
    boolean onItemLongClick(View view, LockInfo lockInfo, int position);
  }

}
