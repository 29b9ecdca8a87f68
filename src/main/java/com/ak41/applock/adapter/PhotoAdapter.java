/*
 * Shows photo files in a RecyclerView, newest file first, each row with a rounded thumbnail, an
 * app icon and the file's modification time. Items are LabelHolder objects whose label is a file
 * path, kept in a SortedList ordered by that file's lastModified time. On each bind,
 * findPhotoEntry maps the path to a PhotoEntry from LockApplication, and that entry's package
 * supplies the app icon. setItems replaces the whole list. Clicks go to the listener set with
 * setOnItemClickListener, which receives the row's LabelHolder together with its PhotoEntry.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.ak41.applock.LockApplication;
import com.ak41.applock.R;
import com.ak41.applock.bean.LabelHolder;
import com.ak41.applock.data.PhotoEntry;
import com.ak41.applock.utils.BitmapLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickListener<LabelHolder, PhotoEntry> itemClickListener;
    /**
     * Only store of rows: getItem, getItemCount and setItems all read or write this sorted list,
     * so positions always follow the compare order below.
     */
    private SortedList<LabelHolder> photoDiffer;


    public PhotoAdapter(Context context) {
        this.photoDiffer = new SortedList<LabelHolder>(LabelHolder.class, new SortedList.Callback<LabelHolder>() {
            @Override
            public int compare(LabelHolder o1, LabelHolder o2) {
                // Sorts newest first by comparing o2's time to o1's: with o1 modified at 2000 ms
                // and o2 at 1000 ms, Long(1000).compareTo(2000) is -1, so o1 comes first.
                // File.lastModified returns 0 for a missing file, so such paths sort last; a null
                // label or equal times give 0.
                if (o1.getLabel() != null && o2.getLabel() != null) {
                    File file1 = new File(o1.getLabel());
                    long lastModified2 = new File(o2.getLabel()).lastModified();
                    long lastModified1 = file1.lastModified();
                    int result = Long.valueOf(lastModified2).compareTo(lastModified1);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                PhotoAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public boolean areContentsTheSame(LabelHolder oldItem, LabelHolder newItem) {
                return oldItem.equals(newItem);
            }

            // Returning false means SortedList never matches an incoming holder to an existing
            // one, so each added holder becomes its own row.
            @Override
            public boolean areItemsTheSame(LabelHolder item1, LabelHolder item2) {
                return false;
            }

            @Override
            public void onRemoved(int position, int count) {
                // Fired by photoDiffer.clear() in setItems, so RecyclerView drops the old rows
                // before the new ones are added.
                PhotoAdapter.this.notifyItemRangeRemoved(position, count);
            }

            // Insertions and changes are not forwarded to RecyclerView; setItems relies on its own
            // notifyDataSetChanged call after addAll to show new rows.
            @Override
            public void onInserted(int position, int count) {

            }

            @Override
            public void onChanged(int position, int count) {

            }
        });
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new PhotoViewHolder(layoutInflater.inflate(R.layout.item_photo, parent, false));

    }

    public LabelHolder getItem(int position) {
        return photoDiffer.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            LabelHolder item = getItem(position);
            // findPhotoEntry never returns null, so photoEntry is safe to dereference below and in
            // the click listener.
            PhotoEntry photoEntry = findPhotoEntry(item.getLabel());

            // Loads the file path as a bitmap; the lock icon is shown while loading and also when
            // decoding fails.
            Glide.with(context).asBitmap().apply(new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_lock_app)
                    .error(R.drawable.ic_lock_app)
            ).load(item.getLabel()).into(new ImageViewTarget<Bitmap>(photoViewHolder.coverImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Wraps the loaded bitmap instead of setting it directly so the cover gets
                    // corners of 2 dp, converted to pixels for this device.
                    androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                            androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(BitmapLoader.dpToPx(context, 2));
                    photoViewHolder.coverImage.setImageDrawable(circularBitmapDrawable);
                }
            });

            PackageManager pm = context.getPackageManager();
            // get app's icon
                try {
                    // A package that is no longer installed throws here. The error is logged and
                    // the icon view is cleared, so a recycled row shows no other app's icon.
                    ApplicationInfo ai = pm.getApplicationInfo(photoEntry.getAppPackage(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable applicationIcon = pm.getApplicationIcon(ai);
                    Glide.with(context)
                            .load(applicationIcon)
                            .into(photoViewHolder.appIcon);
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Glide.with(context).clear(photoViewHolder.appIcon);
                }


            //check thời gian
            File file = new File(item.getLabel());
            // Formats the file's lastModified time in the device's default time zone; a missing
            // file has time 0, so it shows the epoch.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            photoViewHolder.timeText.setText(formatter.format(file.lastModified()));

            // Captures this bind's item and photoEntry; rebinding the holder installs a new
            // listener, and a listener set to null makes clicks do nothing.
            View.OnClickListener listener = view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, item, photoEntry);
                }
            };
            holder.itemView.setOnClickListener(listener);

        }
    }

    @Override
    public int getItemCount() {
        return photoDiffer.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, appIcon;
        TextView timeText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            timeText = itemView.findViewById(R.id.txt_time);
            appIcon = itemView.findViewById(R.id.iv_app_icon);
        }
    }

    /**
     * Scans the intruder photos in order and returns the first whose stored picture name contains the
     * file's name; matching is by substring, not equality.
     */
    public PhotoEntry findPhotoEntry(String img) {
        List<PhotoEntry> intruderPhotos = LockApplication.getInstance().getIntruderPhotos();
        for (int i = 0; i < intruderPhotos.size(); i++) {
            // Compares only the file name, with its directories stripped: for a path "/x/y/a.jpg"
            // the name is "a.jpg", and a stored picture name of "a.jpg" or "/x/y/a.jpg" both
            // match.
            if (intruderPhotos.get(i).getPictureName().contains(new File(img).getName())) {
                return intruderPhotos.get(i);
            }
        }
        // With no match, returns an entry with picture name "1" and this app's own package, so the
        // row shows this app's icon rather than failing.
        return new PhotoEntry("1", context.getPackageName());
    }

    public interface ItemClickListener<T, U> {
        void onItemClick(View view, T label, U photo);
    }

    public void setOnItemClickListener(ItemClickListener<LabelHolder, PhotoEntry> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Order matters: clear() triggers onRemoved notifications, addAll inserts silently because
     * onInserted is empty, and notifyDataSetChanged then redraws every row.
     */
    public void setItems(List<LabelHolder> photoList) {
        photoDiffer.clear();
        photoDiffer.addAll(photoList);
        notifyDataSetChanged();
    }


}
