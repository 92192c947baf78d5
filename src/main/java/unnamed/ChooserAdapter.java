/*
 * Binds each entry to a row, and each tap sets the hosting activity's result and finishes it.
 * Elements are cast to TitledItem, so anything else placed in the raw-typed list fails when bound
 * or tapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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

/** The chooser's apps (icon and title); a tap returns the app's package to the caller. */
public class ChooserAdapter extends RecyclerView.Adapter<ChooserAdapter.Holder> {
    public Activity activity;
    public List items = new ArrayList<TitledItem>();

    public ChooserAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooser, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TitledItem item = (TitledItem) items.get(position);
        holder.title.setText(item.title);
        // Cleared first because a recycled holder would otherwise keep the previous row's icon
        // until the async load for this key finishes.
        holder.icon.setImageDrawable(null);
        new AppIconLoadTask(holder.icon, item.key, activity.getPackageManager()).execute();
    }

    @Override
    public int getItemCount() {
        // The list is a public field and may be set to null, which shows zero rows.
        return items == null ? 0 : items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            view.setOnClickListener(v -> {
                // The position is read at tap time because rows can move after binding.
                int position = getAdapterPosition();
                // NO_POSITION means the row is being removed or is not laid out yet, so the tap is
                // ignored.
                if (activity == null || position == RecyclerView.NO_POSITION) return;
                // The tapped entry's key goes under the "result" extra with RESULT_OK, and
                // finishing right after hands it back to the activity that asked for the result.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", ((TitledItem) items.get(position)).key));
                activity.finish();
            });
        }
    }
}
