/*
 * RecyclerView adapter that binds each PraktijkNewsData to a ListItemNewsBinding row. Each row
 * gets the title, a date formatted by DateUtility.newsFormat, and an image loaded through the
 * injected ImageLoader. Taps go to an optional listener set from outside. setData replaces the
 * list without notifying, so the owner triggers the refresh.
 */
package weldetro.netpoint.weldetro.ui.news;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.databinding.ListItemNewsBinding;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.DateUtility;
import weldetro.netpoint.weldetro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The news items in the order given, each with image, title and date.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PraktijkNewsData item);
    }

    private final ImageLoader imageLoader;
    private List<PraktijkNewsData> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public NewsAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setData(List<PraktijkNewsData> data) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemNewsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PraktijkNewsData item = data.get(position);

        holder.binding.txtTitle.setText(item.getTitle());
        holder.binding.txtDate.setText(DateUtility.newsFormat(item.getDate()));
        // Passes news_item_placeholder as the placeholder resource and ACTIVE_PRAKTIJK as the
        // bearer token type for the image request.
        imageLoader.loadImage(item.getImageUrl(), R.drawable.news_item_placeholder, holder.binding.imageview, BearerTokenType.ACTIVE_PRAKTIJK);

        // Views are recycled, so a new click listener is set on every bind. It captures this
        // position's item and checks the listener at click time, so a listener set later still
        // works.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the whole row binding, so onBindViewHolder reaches the views without findViewById.
         */
        final ListItemNewsBinding binding;

        ViewHolder(ListItemNewsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
