/*
 * Turns silent mode on when a watched package's activity reaches the foreground and off when the
 * user leaves it, by posting ModeRequest objects to the command sink. onAccessibilityEvent sorts
 * each window-state event by lastPackage, the watched set and the suppressNext, enablePending and
 * silencedByUs flags, then calls applySilentMode, which may delay the off request through handler.
 * isActivityResolvable checks whether the event names a real activity, caching its answers in
 * textMatcher. textMatcher must be non-null while events arrive, and onServiceDestroyed releases
 * it and the handler and resets every flag.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.choco.silentmode.R;
import com.syvaren.silentmode.ui.AutoRunFixActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SilentModeMonitor {
    public AccessibilityService service;
    public String lastPackage;
    public boolean suppressNext, enablePending, silencedByUs, showToasts, delayPending;
    public Handler handler;
    
    public TextMatcher textMatcher;
    public final BroadcastReceiver screenStateReceiver;
    {
        // Built in an instance initializer that passes this monitor, so the receiver exists before
        // any constructor code runs.
        screenStateReceiver = new ScreenStateReceiver(this);
    }
    
    /**
     * Expects screenStateReceiver to be registered on this service. It leaves enablePending true
     * and the other flags false for the next service instance.
     */
    public void onServiceDestroyed(AccessibilityService service) {
        service.unregisterReceiver(screenStateReceiver);
        if(handler != null) {
            // Removing all callbacks with a null token also drops a delayed off request posted by
            // applySilentMode.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        delayPending = false;
        if(textMatcher != null) {
            textMatcher.release();
            textMatcher = null;
        }
        lastPackage = null;
        enablePending = true;
        suppressNext = false;
        silencedByUs = false;
        showToasts = false;
        this.service = null;
    }
    
    /**
     * As written this returns false, so the fallback at 276 to the active window's root node never
     * runs.
     */
    public boolean isExcludedWindow(Context c, CharSequence p) {
        return false;
    }
    
    public boolean isExcludedPair(CharSequence pkg, CharSequence cls) {
        return false;
    }
    
    /**
     * As written this returns false, so the unlocked branch at 368 never turns silent mode off.
     */
    public boolean isExcludedPackage(String newpkg, CharSequence cls) {
        return false;
    }
    
    public boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode();
    }
    
    /**
     * Returns null both when auto-run is off and when the set is empty, so the caller treats
     * either case as nothing to watch.
     */
    public Set getMonitoredPackages() {
        if(!AppSettings.isAutoRun())
            return null;
        Set pkgs = AppSettings.getPackages();
        if(pkgs.isEmpty())
            return null;
        return pkgs;
    }
    
    public void onModeChanged(AccessibilityService service, boolean new_state) {
    }
    
    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if(event == null)
            return;
        
        if(event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            return;
        
        Set watched = getMonitoredPackages();
        if(watched == null)
            return;
        
        String newpkg = String.valueOf(event.getPackageName());
        CharSequence cls = event.getClassName();
        // For an excluded window class outside the watched set, the package and class are taken
        // from the active window's root node when one exists.
        if(isExcludedWindow(service, cls) && !watched.contains(newpkg)) {
            AccessibilityNodeInfo info = service.getRootInActiveWindow();
            if(info != null) {
                newpkg = String.valueOf(info.getPackageName());
                cls = info.getClassName();
            }
        }

        // Events from com.choco.silentmode are ignored, so that package's own screens never change
        // the mode.
        if("com.choco.silentmode".equals(newpkg))
            return;
        
        if(isActivityResolvable(service, newpkg, cls)) {
            if(watched.contains(newpkg)) {
                // suppressNext absorbs exactly one entry into a watched package without turning
                // silent mode on.
                if(suppressNext) {
                    suppressNext = false;
                }
                else if(enablePending) {
                    applySilentMode(service, true, true, false);
                }
                else if(isKeyguardLocked(service)) {
                    applySilentMode(service, true, true, false);
                    silencedByUs = true;
                }
            }
            else {
                // Leaving a watched package turns silent mode off, and suppressNext forces that
                // too. Example: lastPackage "A" is watched and the new package "B" is not, so off
                // is requested.
                if(watched.contains(lastPackage) || suppressNext) {
                    applySilentMode(service, false, true, false);
                }
                suppressNext = false;
            }
            
            lastPackage = newpkg;
        }
        else if(AppSettings.instance.preferences.getBoolean("fix_autorun", false) && watched.contains(newpkg)) {
            // lastPackage is set to com.choco.silentmode after launch, so repeated events launch
            // the fix activity only once until lastPackage changes.
            if(!"com.choco.silentmode".equals(lastPackage)) {
                Intent intent = new Intent(service, AutoRunFixActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pn", newpkg);
                intent.putExtra("cn", cls);
                service.startActivity(intent);
                lastPackage = "com.choco.silentmode";
            }
        }
        else if(watched.contains(lastPackage) && !watched.contains(newpkg)) {
            List<CharSequence> text = event.getText();
            // If the event text contains either marker, suppressNext is set instead of turning the
            // mode off. The next activity event then either skips enabling or forces off.
            boolean wasUnlock = textMatcher.containsText(text, textMatcher.primaryMarker)
                    || textMatcher.containsText(text, textMatcher.secondaryMarker);
            

            if(wasUnlock) {
                suppressNext = true;
                if(!AppUtils.shouldSkipPackageUpdate())
                    lastPackage = newpkg;
                return;
            }

            // While the keyguard is locked, each check below can return early, and this branch
            // always returns, so the check at 368 applies only when unlocked.
            if(isKeyguardLocked(service)) {
                if(!AppSettings.isLockedCheckEnabled())
                    return;
                
                boolean matchesIgnored = false;
                if(textMatcher.ignoreEnabled) {
                    Iterator iterator = textMatcher.ignoredTexts.iterator();
                    while(iterator.hasNext()) {
                        if(textMatcher.containsText(text, (CharSequence) iterator.next())) {
                            matchesIgnored = true;
                            break;
                        }
                    }
                }
                if(matchesIgnored)
                    return;
                
                // an event with text must mention the lock marker to go on
                if(!text.isEmpty()) {
                    boolean lockShown = textMatcher.containsText(text, textMatcher.lockMarker);
                    if(!lockShown)
                        return;
                }

                if(isExcludedPair(event.getPackageName(), event.getClassName()))
                    return;
                
                // On success, the mode is turned off and lastPackage records the new package.
                if(AppUtils.isPackageAllowed(newpkg, 1698344559)) {
                    applySilentMode(service, false, true, false);
                    lastPackage = newpkg;
                    suppressNext = false;
                }

                return;
            }

            if(isExcludedPackage(newpkg, cls)) {
                applySilentMode(service, false, true, false);
                lastPackage = newpkg;
                suppressNext = false;
            }

        }
    }
    
    public final void applySilentMode(Context context, boolean enable, boolean notify, boolean force) {
        if(enable) {
            // Turning the mode on is posted at once, and it cancels any delayed off request so a
            // later timer cannot undo it.
            ModeRequest request = new ModeRequest(true, false);
            if(notify) {
                // The toast appears only when the request actually changed the mode and toasts are
                // enabled.
                request.callback = result -> {
                    if(result.isNotChanged())
                        return;
                    if(AppSettings.isToastEnabled())
                        AppUtils.showToast(context, R.string.silent_mode_is_on);
                };
            }
            AppConfig.getCommandSink().post(request);
            if(delayPending) {
                Handler handler = this.handler;
                if(handler != null)
                    handler.removeCallbacksAndMessages(null);
                delayPending = false;
            }
        }
        else {
            // Unless force is set, the manual_priority and mm settings together block turning the
            // mode off; only silencedByUs is cleared.
            if(!force && AppSettings.instance.preferences.getBoolean("manual_priority", false)
                    && AppSettings.instance.preferences.getBoolean("mm", false)) {
                silencedByUs = false;
                return;
            }
            String value = AppSettings.getValue(textMatcher.delayKey);
            long delay = 0L;
            try {
                // the stored delay is in seconds
                delay = (long) (Float.parseFloat(value) * 1000.0F);
            } catch(Exception e) {
                // not a number: no delay
            }
            if(delay > 0L) {
                // With a positive delay but no handler, nothing is posted and silent mode stays
                // on.
                if(this.handler != null) {
                    if(notify && AppSettings.isToastEnabled()) {
                        Toast toast = Toast.makeText(context,
                                context.getString(R.string.silent_mode_is_off_delayed,
                                        AppSettings.getDelayText(context)), Toast.LENGTH_SHORT);
                        // The vertical offset is scaled by 7/4 in integer math, so 100 becomes
                        // 175.
                        toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() * 7 / 4);
                        toast.show();
                    }
                    // The delayed request has no callback, so no "off" toast follows the earlier
                    // "delayed" toast. delayPending lets a later enable cancel it.
                    this.handler.postDelayed(() -> {
                        AppConfig.getCommandSink().post(new ModeRequest(false, false));
                        silencedByUs = false;
                        delayPending = false;
                    }, delay);
                    delayPending = true;
                }
            }
            else {
                ModeRequest request = new ModeRequest(false, false);
                if(notify) {
                    request.callback = result -> {
                        if(result.isNotChanged())
                            return;
                        if(AppSettings.isToastEnabled())
                            AppUtils.showToast(context, R.string.silent_mode_is_off);
                    };
                }
                AppConfig.getCommandSink().post(request);
                silencedByUs = false;
            }
        }
    }
    
    /**
     * A null package or class returns false. Otherwise a key that is cached or in the whitelist is
     * answered without PackageManager: true if cached true or whitelisted.
     */
    public boolean isActivityResolvable(Context context, CharSequence pkg, CharSequence cls) {
        boolean resolvable = false;
        if(pkg != null && cls != null) {
            String pkgName = pkg.toString();
            String clsName = cls.toString();
            // results are cached by the hash of package and class name
            int key = (pkgName + clsName).hashCode();
            int index = textMatcher.activityCache.indexOfKey(key);
            boolean found = true;
            boolean known;
            if(index < 0) {
                List wl = AppSettings.getWhitelist();
                known = wl != null && wl.contains(Integer.valueOf(key));
            }
            else {
                known = true;
            }
            if(known) {
                if(!textMatcher.activityCache.get(key)) {
                    List wl = AppSettings.getWhitelist();
                    if(wl != null && wl.contains(Integer.valueOf(key)))
                        resolvable = true;
                }
                else {
                    resolvable = true;
                }
                return resolvable;
            }
            ComponentName name = new ComponentName(pkgName, clsName);
            try {
                // A missing activity throws NameNotFoundException, and both outcomes are cached,
                // so each key queries PackageManager at most once.
                if(context.getPackageManager().getActivityInfo(name, 0) == null)
                    found = false;
                textMatcher.activityCache.put(key, found);
                return found;
            } catch(PackageManager.NameNotFoundException e) {
                textMatcher.activityCache.put(key, false);
                return false;
            }
        }
        return false;
    }
    
    /**
     * Marks every whitelist key as resolvable, so isActivityResolvable answers true for them
     * without querying PackageManager.
     */
    public void seedActivityCache(Context context) {
        List wl = AppSettings.getWhitelist();
        
        if(wl != null) {
            for(Object id : wl)
                textMatcher.activityCache.put(((Integer) id).intValue(), true);
        }
    }
}
