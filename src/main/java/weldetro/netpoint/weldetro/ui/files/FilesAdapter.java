/*
 * RecyclerView adapter that shows each DownloadableFile's name in a list_item_file row and hands a
 * tapped file to an optional listener. The list and the listener are set from outside. setData
 * does not notify RecyclerView, so the caller refreshes the list itself.
 */
package weldetro.netpoint.weldetro.ui.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per file; a tap hands the file to the listener.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {

    public interface OnFileClickListener {
        void onFileClick(DownloadableFile file);
    }

    /**
     * Starts empty, so getItemCount works before any data arrives.
     */
    private List<DownloadableFile> files = new ArrayList<>();
    private OnFileClickListener onFileClickListener;

    public void setData(List<DownloadableFile> files) {
        // Keeps the given reference. It must not be null, because getItemCount calls size on it.
        this.files = files;
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadableFile file = files.get(position);
        holder.title.setText(file.getName());
        // The listener is read at click time, so one set after binding still gets taps. The lambda
        // captures this position's file.
        holder.itemView.setOnClickListener(v -> {
            if (onFileClickListener != null) {
                onFileClickListener.onFileClick(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Needs list_item_file to contain txt_title, or title is null and binding throws.
            title = itemView.findViewById(R.id.txt_title);
        }
    }
}
