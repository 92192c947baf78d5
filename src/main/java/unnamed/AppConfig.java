package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.Spanned;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.preference.PreferenceManager;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;
import com.syvaren.silentmode.service.SilentService;

import java.io.File;

/**
 * The app's bus and its platform and device checks.
 */
public final class AppConfig {

    /** The bus that carries mode requests, results and events through the app. */
    public static Bus getCommandSink() {
        return RxBus.get();
    }

    /** Notification channels and the limits on manifest receivers came with Oreo. */
    public static boolean isModernDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Nougat the platform's UserManager no longer keeps the first context it is given. */
    public static boolean isUserManagerHooked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** AudioManager reads and writes master mute from Lollipop; before it, AudioSystem does. */
    public static boolean isRecentPlatform() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAudioManagerPreferred() {
        return isRecentPlatform();
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The assistant (voice interaction session) exists from Marshmallow. */
    public static boolean isAssistEnabled() {
        return isMarshmallowOrLater();
    }

    /** The native controller is for Android 10 and later. */
    public static boolean isNativeSdkLevel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Whether the audio-controller native library can be found by this app's class loader. */
    public static boolean isNativeLibrarySupported() {
        ClassLoader loader = AppConfig.class.getClassLoader();
        try {
            // Android's class loaders make findLibrary public.
            return loader.getClass().getMethod("findLibrary", String.class).invoke(loader, "audio-controller") != null;
        } catch (ReflectiveOperationException e) {
            for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                if (new File(dir, System.mapLibraryName("audio-controller")).isFile()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Pinned shortcuts through ShortcutManager came with Oreo. */
    public static boolean supportsShortcutManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean canWriteSecureSettings(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The flag that the accessibility service sets on connecting and on going away. */
    public static boolean isServiceEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("service_enabled", false);
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("service_enabled", enabled).apply();
    }

    /** Whether the text hashes to the given value (device and settings names are compared so). */
    public static boolean matchesHash(String text, int hash) {
        return text != null && text.hashCode() == hash;
    }

    /** A build signed with test keys: a custom ROM. */
    public static boolean isRomFlagged() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** Before Marshmallow. */
    public static boolean isOldAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** A ROM of Lollipop's generation or later. */
    public static boolean isModernRom() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getStringSetting(Context context, String name) {
        return Settings.System.getString(context.getContentResolver(), name);
    }

    /** Whether the accessibility service is switched on in the system settings. */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(SilentService.getServiceComponentName());
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The vision intelligence app runs from Nougat. */
    public static boolean supportsVisionIntelligence() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Decodes the image at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap decodeScaledBitmap(Resources resources, int id, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The voice input (assistant) settings that the app takes part in came with Marshmallow. */
    public static boolean hasVoiceInput() {
        return isMarshmallowOrLater();
    }

    public static boolean isPhonePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The distribution channel named in event entries. */
    public static String getChannel() {
        return "store";
    }
}
