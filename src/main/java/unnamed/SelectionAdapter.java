/*
 * Presents a host repository's items, skipping the first headerCount entries and hiding the
 * selected item. selectedPosition holds that item's raw index in the repository list, or -1. It is
 * refreshed when the adapter is built and on each notifyDataSetChanged. getCount and getItem both
 * shift around it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SelectionAdapter extends BaseAdapter {

    public final ListHost host;
    /**
     * Raw index into repository.items, not an adapter position; -1 means no item is selected.
     */
    public int selectedPosition = -1;

    public SelectionAdapter(ListHost host) {
        this.host = host;
        refreshSelectedPosition();
    }

    @Override
    public int getCount() {
        host.repository.ensureLoaded();
        int count = host.repository.items.size() - host.headerCount;
        // While an item is selected it is left out, so there is one fewer row.
        return selectedPosition < 0
                ? count
                : count - 1;
    }

    @Override
    public ListItem getItem(int position) {
        host.repository.ensureLoaded();
        ArrayList<ListItem> items = host.repository.items;
        position = position + host.headerCount;
        // With headerCount 1 and selectedPosition 3, position 1 maps to raw 2 and gives item 2;
        // position 2 maps to raw 3, which is at or past the selection, so it gives item 4.
        return items.get(selectedPosition >= 0 && position >= selectedPosition
                ? position + 1
                : position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, using the parent only for layout parameters; recycled
            // views are reused as they are.
            convertView = host.inflater.inflate(
                    host.layoutResId,
                    parent,
                    false);
        }
        ListItem item = getItem(position);
        ((ListItemView) convertView).bind(item, 0);
        return convertView;
    }

    public void refreshSelectedPosition() {
        ListItem selectId = host.repository.selectedItem;
        if (selectId != null) {
            host.repository.ensureLoaded();
            ArrayList<ListItem> items = host.repository.items;
            for (int i = 0, length = items.size(); i < length; i++) {
                // Items are matched by identity, not equals, and the first match wins.
                if (items.get(i) == selectId) {
                    selectedPosition = i;
                    return;
                }
            }
        }
        selectedPosition = -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is refreshed before super notifies, so observers read counts and items that
        // already reflect the current selection.
        refreshSelectedPosition();
        super.notifyDataSetChanged();
    }
}
