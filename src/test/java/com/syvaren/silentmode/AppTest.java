package com.syvaren.silentmode;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import com.syvaren.silentmode.audio.AudioManagerCache;
import com.syvaren.silentmode.host.ShadowMasterMute;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import unnamed.AppConfig;
import unnamed.AppSettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the application that Robolectric created from the manifest. The bus, the
 * settings store and the shared AudioManager are process-wide statics, which outlive one test's
 * application here, so each test starts them on its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SilentApplication app;

    @Before
    public void setUpApp() {
        app = (SilentApplication) RuntimeEnvironment.getApplication();
        AppSettings.instance = new AppSettings(app);
        AudioManagerCache.audioManager = null;
        ShadowMasterMute.reset(); // Robolectric resets only its own shadows
    }

    @After
    public void tearDownApp() {
        AppConfig.getCommandSink().unregister(app);
    }

    protected boolean isMuted() {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMasterMute();
    }

    /** Waits until the bus has handled all that was posted, then runs the main looper. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        Schedulers.single().scheduleDirect(done::countDown);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; loaders and tasks work on other threads. */
    protected void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
