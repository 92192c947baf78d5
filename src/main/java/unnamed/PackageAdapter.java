/*
 * Holds ApplicationInfo rows in the order they were added. add and remove change the list, tell
 * the RecyclerView about the one row affected, then pass the package name to the
 * PackageSelectionListener, if one is set, so the caller can keep its own record in step. Each
 * bind loads the icon and label from the PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.choco.silentmode.R;

import java.util.ArrayList;
import java.util.List;

/** The chosen apps on the main screen, each with its icon, label and a remove button. */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.Holder> {
    public List<ApplicationInfo> packages = new ArrayList<>();
    public PackageSelectionListener listener;
    public Context context;

    public PackageAdapter(Context context) {
        this.context = context;
    }

    public void setPackageSelectionListener(PackageSelectionListener listener) {
        this.listener = listener;
    }

    /** Adds the app unless it is listed already. */
    public void add(ApplicationInfo info) {
        // Duplicates are judged by package name, not by object identity, so a second
        // ApplicationInfo for the same app is dropped without any notification.
        for (ApplicationInfo listed : packages) {
            if (listed.packageName.equals(info.packageName)) return;
        }
        packages.add(info);
        // New entries always go at the end, so the inserted index is size minus one, for example 3
        // after a fourth app is added.
        notifyItemInserted(packages.size() - 1);
        if (listener != null) listener.onPackageAdded(info.packageName);
    }

    public void remove(int position) {
        // The position must be in range, or List.remove throws IndexOutOfBoundsException before
        // anything is notified.
        ApplicationInfo info = packages.remove(position);
        notifyItemRemoved(position);
        if (listener != null) listener.onPackageRemoved(info.packageName);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ApplicationInfo info = packages.get(position);
        PackageManager pm = context.getPackageManager();
        holder.icon.setImageDrawable(info.loadIcon(pm));
        holder.title.setText(info.loadLabel(pm));
    }

    @Override
    public int getItemCount() {
        // The list is public and may be set to null, which shows zero rows.
        return packages == null ? 0 : packages.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            view.findViewById(R.id.remove).setOnClickListener(v -> {
                // A row that is already being removed, or is not laid out yet, reports NO_POSITION
                // and is skipped, so a quick second tap does not remove a neighbouring app.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) remove(getAdapterPosition());
            });
        }
    }
}
