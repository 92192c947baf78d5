/*
 * Opens the default MMKV instance in multi-process mode, and throws IllegalStateException when
 * MMKV has not been initialized first.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public class MmkvStorage {

    public final MMKV mmkv;

    public MmkvStorage() {
        if (MMKV.IlllIlllllllIIIlIl == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        long handle = MMKV.getDefaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        this.mmkv = new MMKV(handle);
    }
}
