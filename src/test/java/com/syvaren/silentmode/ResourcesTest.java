/*
 * Checks under Robolectric that the app's resources resolve: the context reports the app's
 * package, and the app name string loads from it.
 */
package com.syvaren.silentmode;

import android.content.Context;

import com.choco.silentmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveFromTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's package differs from this test's Java package, and R is imported from the
        // app's package.
        assertEquals("com.choco.silentmode", context.getPackageName());
        assertEquals("Silent Mode", context.getString(R.string.app_name));
    }
}
