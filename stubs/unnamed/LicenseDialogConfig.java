package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Stand-in for the licence-list library that the settings screen uses (not served by a package
 * registry): written from the app's calls only.
 */
public class LicenseDialogConfig extends BaseAdapter {
    public final List<LicenseEntry> entries;
    public final String itemFormat;
    public final String licenseFormat;
    public final ItemFilter filter;

    public LicenseDialogConfig(Collection<LicenseEntry> entries, String itemFormat, String licenseFormat, ItemFilter filter, Object unused) {
        this.entries = new ArrayList<>();
        for (LicenseEntry entry : entries) {
            if (filter == null || filter.accept(entry)) this.entries.add(entry);
        }
        this.itemFormat = itemFormat;
        this.licenseFormat = licenseFormat;
        this.filter = filter;
    }

    /** The text of one entry: heading, licences, website. */
    public String textOf(LicenseEntry entry) {
        StringBuilder text = new StringBuilder(String.format(itemFormat, entry.name, TextUtils.join("\n", entry.notices)));
        for (LicenseLink link : entry.licenses) {
            text.append('\n').append(String.format(licenseFormat, link.name, link.url));
        }
        if (entry.website != null) text.append('\n').append(entry.website);
        return text.toString();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public LicenseEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(textOf(getItem(position)));
        return view;
    }
}
