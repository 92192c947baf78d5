/*
 * Click handler that gives the host's ClickInterceptor first say over an item and otherwise
 * launches the item's target through AppLauncher.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class EndIconClickListener implements View.OnClickListener {

    public final ItemClickHost host;
    public final AppItem item;
    public final Context context;

    public EndIconClickListener(ItemClickHost host, AppItem item, Context context) {
        this.host = host;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ClickInterceptor clickInterceptor = host.clickInterceptor;
        // A true result means the interceptor handled the click, so the launch is skipped.
        if (clickInterceptor == null || !clickInterceptor.canHandleClick(item)) {
            AppLauncher.launch(this.context, item.launchTarget);
        }
    }
}
