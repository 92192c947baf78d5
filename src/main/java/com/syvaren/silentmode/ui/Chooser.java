/*
 * Activity listing installed apps in a vertical RecyclerView with line dividers. It starts loader
 * 0, and the InstalledAppsLoader produces the app list. onLoadFinished replaces the adapter's
 * items with that list and hides the progress bar half a second later. onDestroy detaches the
 * adapter from the activity and empties the adapter's list.
 */
package com.syvaren.silentmode.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.choco.silentmode.R;

import java.util.List;

import unnamed.ChooserAdapter;
import unnamed.InstalledAppsLoader;

public class Chooser extends AppCompatActivity implements LoaderCallbacks {

    public ChooserAdapter adapter;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        setTitle(R.string.title_autorun_picker);

        progressBar = findViewById(R.id.progress);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        // Fails fast if the divider drawable resource cannot be resolved.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);

        adapter = new ChooserAdapter(this);
        recyclerView.setAdapter(adapter);

        // Id 0 with null args. initLoader reuses an existing loader with this id instead of
        // creating a new one, for example after a configuration change.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new InstalledAppsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        List list = (List) data;
        // Skipped if onDestroy has already cleared the adapter or the loader delivered null. The
        // result replaces the items rather than adding to them.
        if (adapter != null && list != null) {
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        if (progressBar != null) {
            // The delayed hide checks the field again, because onDestroy may clear it during the
            // 500 ms wait.
            progressBar.postDelayed(
                    () -> {
                        if (progressBar == null) {
                            return;
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    },
                    500
            );
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // not implemented
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's back-reference to this activity and its item list before dropping
        // the adapter.
        if (adapter != null) {
            adapter.activity = null;
            List items = adapter.items;
            if (items != null) {
                items.clear();
                adapter.items = null;
            }
            adapter = null;
        }
        progressBar = null;
        super.onDestroy();
    }
}
