/*
 * Wraps an IBinder so wrappers are equal and hash alike when their binders are, which lets them
 * serve as map or set keys.
 */
package unnamed;

import android.os.IBinder;

public class BinderWrapper implements BinderHolder {

    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BinderWrapper && ((BinderWrapper) obj).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
