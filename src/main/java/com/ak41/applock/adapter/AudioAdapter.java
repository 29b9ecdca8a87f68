/*
 * Shows audio entries in a RecyclerView backed by a SortedList, whose callback turns every insert,
 * removal, move and change into the matching RecyclerView notify call, so setItems and removeItem
 * need no manual notification. Each row loads album art with Glide, shows the title and formatted
 * duration, and shows either an overflow button or a checkbox depending on showMoreMenu and the
 * select mode. Selection is kept on the AudioDetail objects themselves; the select-all, deselect
 * and toggle methods flip those flags and then redraw every row. Row and overflow clicks are
 * passed to one AudioItemListener.
 */
package com.ak41.applock.adapter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.ButterKnife;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.module.security.audio.AudioDetail;
import com.ak41.applock.utils.PrefUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.SongViewHolder> {

    /**
     * Kept in AudioDetail.compareTo order, so a position is an index in that sorted order, not in
     * the order the list was given to setItems.
     */
    private SortedList<AudioDetail> items;
    private AudioItemListener listener;
    private String keyword;
    /**
     * Created lazily by getHighlightSpan and then reused for every highlighted text.
     */
    private TextAppearanceSpan highlightSpan = null;
    /**
     * Fixed at construction; when false, rows always show the checkbox instead of the overflow
     * button.
     */
    private boolean showMoreMenu;
    private boolean selectMode;

    public AudioAdapter(boolean showMoreMenu) {
        // forwards the sorted list's changes to the adapter's notify methods
        items = new SortedList<>(AudioDetail.class, new SortedList.Callback<AudioDetail>() {
            @Override
            public int compare(AudioDetail o1, AudioDetail o2) {
                return o1.compareTo(o2);
            }


            // Matches entries by the file they stand for, while the override below compares with
            // equals. Hidden files all have media id 0, so the id cannot tell them apart.
            @Override
            public boolean areItemsTheSame(AudioDetail item1, AudioDetail item2) {
                return TextUtils.equals(item1.getPath(), item2.getPath());
            }

            @Override
            public boolean areContentsTheSame(AudioDetail oldItem, AudioDetail newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public void onInserted(int position, int count) {
                AudioAdapter.this.notifyItemRangeInserted(position, count);

            }

            @Override
            public void onRemoved(int position, int count) {
                AudioAdapter.this.notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                AudioAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                AudioAdapter.this.notifyItemRangeChanged(position, count);
            }
        });
        this.showMoreMenu = showMoreMenu;
    }

    /**
     * The ColorStateList has one empty state set, which matches any view state, so the highlight
     * stays accent-colored whether the row is pressed or not; -1 as the size leaves the text size
     * as it is, and only bold weight and color change.
     */
    private TextAppearanceSpan getHighlightSpan() {
        if (highlightSpan == null) {
            int colorSelected = ContextCompat.getColor(LockApplication.getInstance().getApplicationContext(), R.color.colorAccent);
            ColorStateList colorSelectedState = new ColorStateList(new int[][]{new int[0]}, new int[]{colorSelected});
            highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorSelectedState, null);
        }
        return highlightSpan;
    }

    @Override
    public void onBindViewHolder(AudioAdapter.SongViewHolder holder, int position) {

        // The item is captured at bind time; the listeners receive the row's current position, as
        // a removal above shifts it without a rebind.
        AudioDetail item = getItem(position);
        // Placeholder and error use the same default drawable, so an entry without album art, or
        // whose art fails to load, shows the generic audio image.
        Glide.with(LockApplication.getInstance().getApplicationContext())
                .load(item.getAlbumArtPath())
                .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.avata_mp3).error(R.drawable.avata_mp3))
                .into(holder.songThumb);
        holder.songName.setText(buildHighlightedText(item.getTitle()));
        holder.songArtistAndDuration.setText(buildHighlightedText(PrefUtils.formatDuration(item.getDuration())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item, holder.getAdapterPosition());
                }
            }
        });
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemMoreClick(view, item, holder.getAdapterPosition());
                }
            }
        });
        // Both branches are needed because holders are recycled: without the explicit false, a row
        // would keep the checked state of the entry it showed before.
        if (item.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The overflow button appears only when the adapter was built with showMoreMenu and is not
        // in select mode; in every other case the checkbox takes its place.
        if (showMoreMenu && !selectMode) {
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.iv_more.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AudioAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false);
        return new AudioAdapter.SongViewHolder(itemView);
    }

    /**
     * Accepts 0 through size minus one, so the -1 that indexOfItem returns for a missing entry is
     * rejected.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position <= getItemCount() - 1;
    }

    public AudioDetail getItem(int position) {
        return items.get(position);
    }

    /**
     * Entries not found by equals are ignored; a found one is removed from the SortedList, whose
     * onRemoved callback issues the notifyItemRangeRemoved.
     */
    public void removeItem(AudioDetail item) {
        final int position = indexOfItem(item);
        if (isValidPosition(position))
            items.removeItemAt(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The batch groups the clear and the addAll so the callback's notifications are dispatched
     * together when endBatchedUpdates runs; the new entries end up in compareTo order whatever
     * order they arrive in.
     */
    public void setItems(List<AudioDetail> items) {
        this.items.beginBatchedUpdates();
        this.items.clear();
        this.items.addAll(items);
        this.items.endBatchedUpdates();


    }

    /**
     * Linear scan using AudioDetail.equals; returns the first matching position or -1.
     */
    public int indexOfItem(AudioDetail item) {
        for (int i = 0; i < getItemCount(); i++)
            if (getItem(i).equals(item)) return i;
        return -1;
    }

    /**
     * Builds a new list in the current sorted order; capacity is sized for the case where every
     * entry is selected.
     */
    public List<AudioDetail> getSelectedItems() {
        List<AudioDetail> selectedItems = new ArrayList<>(getItemCount());
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelected())
                selectedItems.add(getItem(i));
        }
        return selectedItems;
    }

    /**
     * Gives removeSelected a separate list to iterate, so entries can be removed from the
     * SortedList while looping over the selection.
     */
    public List<AudioDetail> getSelectedItemsCopy() {
        List<AudioDetail> selectedItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).isSelected()) {
                selectedItems.add(getItem(i));
            }
        }
        return selectedItems;
    }

    public void setListener(AudioItemListener listener) {
        this.listener = listener;
    }


    /**
     * Its fields are assigned by the generated ButterKnife binding when the constructor calls
     * bind.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView songThumb;
        TextView songName;
        TextView songArtistAndDuration;
        CheckBox checkBox;
        ImageView iv_more;

        SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each removal goes through removeItem, so every selected entry produces its own removal
     * notification.
     */
    public void removeSelected() {
        List<AudioDetail> selectedItems = getSelectedItemsCopy();
        for (AudioDetail item : selectedItems) {
            removeItem(item);
        }
    }

    /**
     * Changes only the flags on the entries, which the SortedList does not observe, hence the
     * explicit full redraw.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Entering select mode clears every selection first; leaving it keeps the flags as they are.
     * Both paths redraw so the checkbox and overflow visibility rule in onBindViewHolder is
     * applied again.
     */
    public void toggleSelectMode() {
        if (selectMode) {
            selectMode = false;
        } else {
            selectMode = true;
            deselectAll();
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty adapter counts as all selected, since no entry fails the check.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }


    /**
     * The position passed on is the holder's adapter position at click time, which can be
     * RecyclerView.NO_POSITION while the row is being removed.
     */
    public interface AudioItemListener {
        void onItemClick(View view, AudioDetail item, int position);

        void onItemMoreClick(View view, AudioDetail item, int position);
    }

    /**
     * Null or empty text becomes an empty Spannable. With a keyword set, the match ignores case
     * and marks only the last occurrence: for "Love Me Love" and keyword "love", lastIndexOf in
     * "LOVE ME LOVE" gives 8, so characters 8 to 12 are bold and accent-colored.
     */
    private Spannable buildHighlightedText(String text) {
        Spannable spannable = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        if (!TextUtils.isEmpty(keyword)) {
            int startPos = text.toUpperCase().lastIndexOf(keyword.toUpperCase());
            int endPos = startPos + keyword.length();
            if (startPos != -1) {
                spannable.setSpan(getHighlightSpan(), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
