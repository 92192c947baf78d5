/*
 * Holds the settings for showing license notices: an Android context, a sorted set of license
 * entries, two layout resource ids, a callback and a store. Only code inside this class can call
 * the private constructor, which swaps a layout id of 0 for a bundled default.
 */
package com.welviza.notices;

import android.content.Context;

import com.welviza.notices.callbacks.LicenseCallback;
import com.welviza.notices.callbacks.LicenseStore;
import com.welviza.notices.model.LicenseEntry;

import java.util.SortedSet;
import java.util.TreeSet;

public final class NoticeConfig {
    public Context context;
    /**
     * Entries stay in their compared order, and entries that compare equal are stored once.
     */
    public SortedSet<LicenseEntry> entries;
    public NoticeSource source;
    public final int itemAttribution;
    public final int licenseText;
    public LicenseCallback callback;
    public LicenseStore store;

    private NoticeConfig(Context context,
                         SortedSet<LicenseEntry> entries,
                         int itemAttribution,
                         int licenseText,
                         LicenseCallback callback,
                         LicenseStore store) {
        this.context = context;
        this.entries = entries;
        // A value of 0 selects the bundled default layout
        this.itemAttribution = itemAttribution == 0 ? R.layout.default_item_attribution : itemAttribution;
        // The license text layout uses the same rule as the item layout, so 0 yields the bundled
        // text layout.
        this.licenseText = licenseText == 0 ? R.layout.default_license_text : licenseText;
        this.callback = callback;
        this.store = store;
    }

    public static final class Builder {
        public Context context;
        public SortedSet<LicenseEntry> entries;
        public int itemAttribution;
        public int licenseText;
        public LicenseCallback callback;
        public LicenseStore store;

        public Builder(Context context) {
            this.context = context;
            // Starts with an empty TreeSet with no comparator, so added entries sort by their
            // natural ordering and must be comparable with one another.
            entries = new TreeSet<>();
        }

    }
}
