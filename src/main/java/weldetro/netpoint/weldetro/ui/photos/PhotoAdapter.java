/*
 * Flattens photo categories into one row list for a RecyclerView: setData builds header and photo
 * rows, getItemViewType and isHeader tell them apart, and a tapped photo reports its category's
 * list and position to the listener. Callers must call notifyDataSetChanged after setData, since
 * setData itself does not.
 */
package weldetro.netpoint.weldetro.ui.photos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Photo;
import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every category that has photos as a header followed by its photos.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPhotoClickListener {
        /**
         * Gets the category's whole list plus the tapped index, so the receiver can page through
         * the sibling photos.
         */
        void onPhotoClick(ArrayList<Photo> photos, int index);
    }

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_PHOTO = 1;

    /**
     * A header row (header set) or the photo at index of its category's photos.
     */
    private static class Item {
        /**
         * Non-null only on header rows.
         */
        String header;
        /**
         * Photo rows share their category's own list object rather than a copy.
         */
        ArrayList<Photo> photos;
        int index;
    }

    private final ImageLoader imageLoader;
    /**
     * Rebuilt from scratch by setData; adapter positions index straight into it.
     */
    private final List<Item> items = new ArrayList<>();
    private OnPhotoClickListener onPhotoClickListener;

    public PhotoAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setData(List<PhotoCategory> categories) {
        // Example: categories A with 2 photos, B with none and C with 1 give five rows: header A,
        // A[0], A[1], header C, C[0].
        items.clear();
        for (PhotoCategory category : categories) {
            // Skipping here keeps a header from ever showing without photos under it.
            if (category.getPhotos() == null || category.getPhotos().isEmpty()) continue;

            Item header = new Item();
            header.header = category.getName();
            items.add(header);

            for (int i = 0; i < category.getPhotos().size(); i++) {
                Item photo = new Item();
                photo.photos = category.getPhotos();
                photo.index = i;
                items.add(photo);
            }
        }
    }

    public boolean isHeader(int position) {
        return items.get(position).header != null;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_PHOTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == ITEM_TYPE_HEADER ? R.layout.list_item_header : R.layout.list_item_photo;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough; binding looks its
        // views up by id.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (item.header != null) {
            ((TextView) holder.itemView.findViewById(R.id.text_header)).setText(item.header);
            return;
        }

        ImageView imageView = holder.itemView.findViewById(R.id.imageview);
        imageLoader.loadImage(item.photos.get(item.index).getFullUrl(), R.drawable.placeholder, imageView, true, BearerTokenType.ACTIVE_USER);
        // Set on every bind because holders are recycled across positions; the listener field is
        // read at click time, so it may be set after binding.
        holder.itemView.setOnClickListener(v -> {
            if (onPhotoClickListener != null) {
                onPhotoClickListener.onPhotoClick(item.photos, item.index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
