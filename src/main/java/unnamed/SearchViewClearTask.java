/*
 * A Runnable that passes null to updateData when the SearchView's lIIIlllllllIlIIlII adapter is a
 * QuerySuggestionAdapter. A null adapter or one of any other type is left untouched.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public class SearchViewClearTask implements Runnable
{
    public final SearchView searchView;

    public SearchViewClearTask( final SearchView view )
    {
        this.searchView = view;
    }

    @Override
    public void run()
    {
        final DataAdapter adapter = searchView.lIIIlllllllIlIIlII;
        if ( adapter instanceof QuerySuggestionAdapter )
        {
            adapter.updateData( null );
        }
    }
}
