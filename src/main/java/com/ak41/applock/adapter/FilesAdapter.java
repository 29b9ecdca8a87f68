/*
 * Lists FileItems in a RecyclerView, each row reusing the song row layout to show a type icon, the
 * file name and a human-readable size, plus either an overflow button or a checkbox depending on
 * showMoreMenu and the select mode. Entries live in a SortedList ordered by file name. Selection
 * is stored on the FileItem objects; the select-all, deselect and toggle methods change those
 * flags and redraw all rows. Row and overflow clicks go to one FileItemListener, and removal works
 * by equality lookup through indexOfItem.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.ButterKnife;

import com.ak41.applock.R;
import com.ak41.applock.module.security.files.FileItem;
import com.ak41.applock.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FolderViewHolder> {

    /**
     * Ordered by the compare callback below, so positions follow file-name order rather than the
     * order passed to setItems.
     */
    private SortedList<FileItem> items;
    private FileItemListener listener;
    /**
     * Used only to obtain the Glide request manager for the type icons.
     */
    private Context context;
    private boolean showMoreMenu;
    private boolean selectMode;

    public FilesAdapter(Context context, boolean showMoreMenu) {
        // forwards part of the sorted list's changes to the adapter's notify methods
        items = new SortedList<>(FileItem.class, new SortedList.Callback<FileItem>() {
            @Override
            public void onMoved(int fromPosition, int toPosition) {
                FilesAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onInserted(int position, int count) {

            }

            @Override
            public void onRemoved(int position, int count) {

            }

            @Override
            public void onChanged(int position, int count) {
                FilesAdapter.this.notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areItemsTheSame(FileItem item1, FileItem item2) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(FileItem oldItem, FileItem newItem) {
                return oldItem.equals(newItem);
            }

            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones:
            // "B.txt" comes before "a.txt".
            @Override
            public int compare(FileItem o1, FileItem o2) {
                return o1.getFile().getName().compareTo(o2.getFile().getName());
            }
        });
        this.context = context;
        this.showMoreMenu = showMoreMenu;

    }

    @Override
    public FilesAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false);
        return new FilesAdapter.FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FilesAdapter.FolderViewHolder holder, int position) {
        FileItem item = getItem(position);
        // The shown name comes from the File, while the icon lookup below is given
        // FileItem.getName.
        holder.fileName.setText(item.getFile().getName());
        //load fileThumb
        long size = item.getFile().length();
        loadFileIcon(item.getName(), holder.ivFileThumb);
        holder.fileSize.setText(formatFileSize(size));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemMoreClick(view, item);
                }
            }
        });
        // Set in both branches because recycled holders keep the checked state of their previous
        // entry otherwise.
        if (item.isSelected()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // The overflow button appears only with showMoreMenu and outside select mode; otherwise
        // the checkbox is shown.
        if (showMoreMenu && !selectMode) {
            holder.iv_more.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.iv_more.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns true for an empty adapter.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public FileItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Matches the value exactly against the listed strings; any other value, including a different
     * letter case, loads nothing and leaves the ImageView as it is.
     */
    private void loadFileIcon(String extension, ImageView imageView) {
        switch (extension) {
            case ".doc":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_doc).into(imageView);
                break;
            case ".txt":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_txt).into(imageView);
                break;
            case "docx":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_docx).into(imageView);
                break;
            case ".xls":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_xls).into(imageView);
                break;
            case "xlsx":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_xlsx).into(imageView);
                break;
            case ".pdf":
                GlideUtils.getGlideRequestManager(context).load(R.drawable.avatar_pdf).into(imageView);
                break;
        }
    }

    /**
     * Uses powers of 1024 and a one-decimal format; String.format uses the default locale, so the
     * decimal separator may be a comma. Example: 1536 bytes passes the byte check, is at most
     * 1048524, and prints as "1.5 KB".
     */
    private static String formatFileSize(final long fileSize) {
        long k = 1024L;
        long m = k * 1024L;
        long g = m * 1024L;
        long t = g * 1024L;
        // Math.abs of Long.MIN_VALUE stays negative, so it is mapped to Long.MAX_VALUE to pick the
        // largest unit; negative sizes use their magnitude to choose the unit but keep the sign,
        // so -2048 prints "-2.0 KB".
        long b = fileSize == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(fileSize);
        // Values under 1024 in magnitude are printed as whole bytes, e.g. 512 gives "512 B".
        if (b < k) {
            return fileSize + " B";
        }
        // each bound keeps the shown value below 1024.0 of its unit
        if (b <= 1048524L) {
            return String.format("%.1f KB", fileSize / (double) k);
        }
        if (b <= 1073689395L) {
            return String.format("%.1f MB", fileSize / (double) m);
        }
        if (b <= 1099457940684L) {
            return String.format("%.1f GB", fileSize / (double) g);
        }
        if (b <= 1125844931261235L) {
            return String.format("%.1f TB", fileSize / (double) t);
        }
        if (b <= 1152865209611504844L) {
            // Shifting right by 10 before dividing by t divides by 2^50 in total without
            // overflowing the multiplied constants; the EiB line shifts by 20 for 2^60.
            return String.format("%.1f PiB", (fileSize >> 10) / (double) t);
        }
        return String.format("%.1f EiB", (fileSize >> 20) / (double) t);
    }

    /**
     * Linear scan with FileItem.equals; returns the first match or -1.
     */
    public int indexOfItem(FileItem item) {
        for (int i = 0; i < getItemCount(); i++)
            if (getItem(i).equals(item)) return i;
        return -1;
    }

    /**
     * Replaces all entries with the given ones; the SortedList orders them by file name whatever
     * order they arrive in.
     */
    public void setItems(List<FileItem> items) {
        this.items.beginBatchedUpdates();
        this.items.clear();
        this.items.addAll(items);
        this.items.endBatchedUpdates();

        this.items.clear();
        this.items.addAll(items);
    }

    
    public void setListener(FileItemListener listener) {
        this.listener = listener;
    }

    public interface FileItemListener {
        void onItemClick(View view, FileItem item);

        void onItemMoreClick(View view, FileItem item);

    }

    /**
     * Accepts 0 through size minus one, so -1 from indexOfItem is rejected.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position <= getItemCount() - 1;
    }
    /**
     * Entries not found by equals are ignored.
     */
    public void removeItem(FileItem item) {
        final int position = indexOfItem(item);
        if (isValidPosition(position))
            items.removeItemAt(position);
    }
    /**
     * Returns a new list, so removeSelected can remove entries while iterating it.
     */
    public List<FileItem> getSelectedItems() {
        List<FileItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).isSelected()){
                selectedItems.add(getItem(i));
            }
        }
        return selectedItems;
    }
    public void removeSelected() {
        List<FileItem> selectedItems = getSelectedItems();
        for (FileItem item : selectedItems) {
            removeItem(item);
        }
    }

    /**
     * Only the flags change, which the SortedList does not observe, hence the full redraw.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Entering select mode clears all selections; leaving keeps them. The redraw reapplies the
     * checkbox and overflow visibility rule.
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
     * Its fields are assigned by the generated ButterKnife binding when the constructor calls
     * bind.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView ivFileThumb;
        TextView fileName;
        TextView fileSize;
        CheckBox checkBox;
        ImageView iv_more;

        FolderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
