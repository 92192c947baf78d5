/*
 * Callback that receives a RemoteResult and may throw RemoteException.
 */
package unnamed;

import android.os.RemoteException;

public interface RemoteResultListener {
    void onResult(RemoteResult result) throws RemoteException;
}
