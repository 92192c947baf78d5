/*
 * Carries one RecyclerView, fixed at construction, as a RecyclerViewCallback; it declares no
 * methods of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWrapper implements RecyclerViewCallback {

    public final RecyclerView recyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
