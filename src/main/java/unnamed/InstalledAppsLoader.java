/*
 * Loads the launchable apps on a background thread, leaving out this app and every package in the
 * hidden set, and turns each into a TitledItem. On devices where both AppConfig checks pass, one
 * extra package is added if it is installed, and the whole list is then sorted by title. The
 * result is cached in apps and handed again to a started loader on each start. A reload runs when
 * the content was flagged as changed, the configuration changed, or nothing is cached yet. A
 * PackageChangeReceiver is created on the first start and unregistered on reset, which also drops
 * the cache.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class InstalledAppsLoader extends AsyncTaskLoader {

    /**
     * Null until the first start and after reset; onReset unregisters it only when it is non-null.
     */
    public PackageChangeReceiver receiver;
    /**
     * Last delivered list, which onStartLoading hands out again; null before the first delivery
     * and after reset, and null forces a load.
     */
    public List apps;
    public final ConfigTracker configTracker = new ConfigTracker();

    public InstalledAppsLoader(Context context) {
        super(context);
    }

    /**
     * Delivers a cached result right away and starts a new load when the content
     * or the configuration changed, or when nothing was loaded yet.
     */
    @Override
    public void onStartLoading() {
        if (apps != null) {
            if (isStarted()) {
                super.deliverResult(apps);
            }
        }

        if (receiver == null) {
            receiver = new PackageChangeReceiver(this);
        }

        // Both checks run as separate statements rather than inside the condition, so the tracker
        // and the content flag are updated on every start, even when apps is null and a load is
        // certain.
        boolean configChanged = configTracker.hasConfigChanged(getContext().getResources());
        // The flag is read and cleared (and the change marked as in progress), so one change
        // triggers one reload.
        boolean contentChanged = takeContentChanged();

        if (contentChanged || apps == null || configChanged) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Only cancels a pending or running load; apps is kept, so the next start can hand it out
        // at once.
        cancelLoad();
    }

    @Override
    public void onReset() {
        cancelLoad();
        // Clearing the cache makes the next onStartLoading force a fresh load.
        apps = null;

        // Unregister the receiver
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void deliverResult(Object result) {
        // Cached even while stopped, so a result that arrives then is handed out on the next
        // start.
        apps = (List) result;
        if (isStarted()) {
            super.deliverResult(apps);
        }
    }

    @Override
    public Object loadInBackground() {
        Context context = getContext();
        PackageManager packageManager = context.getPackageManager();

        // Query launchable activities
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Each ResolveInfo is one launcher activity, so a package with two launcher activities
        // gives two entries.
        List<ResolveInfo> appInfos = packageManager.queryIntentActivities(intent, 0);
        Set<String> hiddenApps = AppSettings.getHiddenPackages();
        List<TitledItem> apps = new ArrayList<>();
        int count = appInfos.size();
        for (int i = 0; i < count; i++) {
            ResolveInfo info = appInfos.get(i);
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName())
                    && !hiddenApps.contains(packageName)) {
                CharSequence label = info.loadLabel(packageManager);
                // When no label resolves, the activity class name is used instead.
                if (label == null) {
                    label = info.activityInfo.name;
                }
                apps.add(new TitledItem(packageName, label));
            }
        }

        // Also list the vision intelligence app when both device checks pass
        if (AppConfig.isSamsungDevice()
                && AppConfig.supportsVisionIntelligence()) {
            final String pkg = "com.samsung.android.visionintelligence";
            try {
                // An absent package makes getPackageInfo throw; the catch below then leaves the
                // entry out.
                final PackageInfo info = packageManager.getPackageInfo(pkg, 0);
                if (info != null) {
                    final ApplicationInfo appInfo = info.applicationInfo;
                    CharSequence label = appInfo.loadLabel(packageManager);
                    // Unlike the loop above, an empty label also falls back here, to appInfo.name.
                    if (TextUtils.isEmpty(label)) {
                        label = appInfo.name;
                    }
                    apps.add(new TitledItem(info.packageName, label));
                }
            } catch (Exception e) {
                // Not installed; leave it out
            }
        }

        // Sort the entries by title
        Collections.sort(apps, new TitleComparator());

        return apps;
    }

}
