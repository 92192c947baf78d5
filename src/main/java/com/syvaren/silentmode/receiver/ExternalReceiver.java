/*
 * Turns boot, alarm, screen-off, MUTE/UNMUTE/TOGGLE and phone-state broadcasts into ModeRequest
 * posts on the bus from AppConfig.getCommandSink(), using the mode codes in the class comment.
 * Call handling keeps static state between broadcasts: lastState drops repeated phone states, and
 * unmutedForCall makes the next IDLE post a re-mute. unmutedForCall is set only when a
 * call-triggered unmute actually changed the mode. Boot also enables the service and may register
 * AssistService as the assistant. The static permission helpers are called from an Activity and
 * use request code 9.
 */
package com.syvaren.silentmode.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.choco.silentmode.R;
import com.syvaren.silentmode.assist.AssistService;
import com.hwangjr.rxbus.Bus;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.CallStartedEvent;
import unnamed.AppSettings;
import unnamed.AppConfig;
import unnamed.ModeRequest;
import unnamed.VoiceRecognitionService;

/**
 * 起動完了・アラーム・画面オフ・外部操作・発着信を受信し、必要に応じてマナーモードを切り替えるBroadcastReceiver
 *
 * モード値: 1 = 切り替え, 2 = マナーモード, 3 = マナーモード解除
 */
public class ExternalReceiver extends BroadcastReceiver {
    /**
     * Static fields live only as long as the process. A new process starts with lastState at 0
     * (CALL_STATE_IDLE) and unmutedForCall false.
     */
    public static int lastState;
    /**
     * Set only by a call-triggered unmute callback whose request changed the mode, and cleared by
     * the next IDLE in handleCallState.
     */
    public static boolean unmutedForCall;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // String.valueOf turns a null action into "null", so the equals, contains and endsWith
        // checks below cannot throw.
        final String action = String.valueOf(intent.getAction());

        // Any action containing POWERON is handled the same way as boot completion.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || action.contains("POWERON")) {
            if (!AppConfig.isServiceEnabled(context)) {
                AppConfig.setServiceEnabled(context, true);
            }

            // 前回マナーモードだったらマナーモードにする
            if (AppSettings.instance.preferences.getBoolean("boo", false) && AppSettings.instance.preferences.getBoolean("mm", false)) {
                // Mode 2 is posted only when both "boo" and "mm" are true; a missing key reads as
                // false.
                AppConfig.getCommandSink().post(new ModeRequest(2));
            }

            // The assistant setup runs on the AsyncTask pool and may outlive onReceive, so it uses
            // the application context rather than the receiver's context.
            AsyncTask.execute(() -> {
                final Context appContext = context.getApplicationContext();

                if (AppConfig.isMarshmallowOrLater()) {
                    // Any Throwable from the permission check or the secure-setting writes is
                    // swallowed, so a failure here never escapes the background task.
                    try {
                        if (AppConfig.canWriteSecureSettings(appContext)) {
                            final ContentResolver resolver = appContext.getContentResolver();

                            // 選択中のアシストアプリ取得
                            final String assistApp = Settings.Secure.getString(resolver, "assistant");

                            // 未設定なら本アプリをアシストアプリにする
                            if (TextUtils.isEmpty(assistApp)) {
                                // All three keys are written only when "assistant" is empty or
                                // null: AssistService goes into assistant and
                                // voice_interaction_service, and VoiceRecognitionService goes into
                                // voice_recognition_service, each in flattenToShortString form.
                                final ComponentName key = new ComponentName(appContext, AssistService.class);
                                final ComponentName val = new ComponentName(appContext, VoiceRecognitionService.class);

                                Settings.Secure.putString(resolver, "assistant", key.flattenToShortString());
                                Settings.Secure.putString(resolver, "voice_interaction_service", key.flattenToShortString());
                                Settings.Secure.putString(resolver, "voice_recognition_service", val.flattenToShortString());
                            }
                        }
                    } catch (final Throwable t) {
                        // ignored
                    }
                }
            });

        } else if (action.endsWith("ALARM_ALERT")) {
            // The alarm path continues only when auto-unmute trigger "2" is enabled.
            if (!AppSettings.isAutoUnmuteTriggerEnabled("2")) return;

            final Bus sink = AppConfig.getCommandSink();
            final ModeRequest request = new ModeRequest(3);
            // The callback does nothing if the request left the mode unchanged; otherwise it
            // records the unmuted state through AppSettings.setMuted(false) and shows a toast.
            request.callback = result -> {
                if (result.isNotChanged()) return;

                AppSettings.setMuted(false);
                Toast.makeText(context, R.string.disable_silent_mode_due_to_alarm, Toast.LENGTH_SHORT).show();
            };
            sink.post(request);

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (AppConfig.isServiceEnabled(context)) return;
            if (!AppSettings.isScreenOffUnmuteEnabled()) return;

            final Bus sink = AppConfig.getCommandSink();
            final ModeRequest request = new ModeRequest(3, false);
            // Same pattern as the alarm callback but without a toast; this request also carries
            // false as its second argument.
            request.callback = result -> {
                if (result.isNotChanged()) return;
                AppSettings.setMuted(false);
            };

            sink.post(request);

        // 外部からのミュート、ミュート解除、トグル操作のintentに応答
        } else if ("com.syvaren.action.MUTE".equals(action)) {
            // With a "mute" extra, true maps to 2 and false to 3, posted with true as the second
            // argument; without the extra, MUTE posts a plain mode 2. Example: mute=false posts
            // ModeRequest(3, true).
            if (intent.hasExtra("mute")) {
                final int mode = intent.getBooleanExtra("mute", false) ? 2 : 3;
                AppConfig.getCommandSink().post(new ModeRequest(mode, true));
            } else {
                AppConfig.getCommandSink().post(new ModeRequest(2));
            }
        } else if ("com.syvaren.action.UNMUTE".equals(action)) {
            AppConfig.getCommandSink().post(new ModeRequest(3));
        } else if ("com.syvaren.action.TOGGLE".equals(action)) {
            AppConfig.getCommandSink().post(new ModeRequest(1));

        } else if (AppSettings.isAutoUnmuteTriggerEnabled("3")) { // 発着信によるマナーモード解除が有効な場合のみ下記を処理
            // Reached for any action not matched above when trigger "3" is enabled. Every action
            // except NEW_OUTGOING_CALL is read as a phone-state broadcast, and a missing or
            // unrecognized EXTRA_STATE does nothing.
            if (!Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    handleCallState(context, TelephonyManager.CALL_STATE_IDLE);

                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    handleCallState(context, TelephonyManager.CALL_STATE_OFFHOOK);

                } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    handleCallState(context, TelephonyManager.CALL_STATE_RINGING);
                }

            } else {
                // An outgoing call unmutes at once. unmutedForCall marks it so the following IDLE
                // re-mutes.
                final Bus sink = AppConfig.getCommandSink();
                final ModeRequest request = new ModeRequest(3);
                request.callback = result -> {
                    if (result.isNotChanged()) return;
                    unmutedForCall = true;
                    Toast.makeText(context, R.string.disable_silent_mode_due_to_call, Toast.LENGTH_SHORT).show();
                };

                sink.post(request);
            }
        }
    }

    /**
     * Compares against lastState so a repeated broadcast of one state acts only once, and stores
     * lastState at the end for every state, including ones that post nothing. Trace: going from
     * IDLE to RINGING posts an unmute and sets unmutedForCall if the unmute changed the mode.
     * RINGING to OFFHOOK then posts nothing, and OFFHOOK to IDLE clears the flag and posts
     * ModeRequest(2, false).
     */
    public final void handleCallState(final Context context, final int currentState) {
        if (lastState == currentState) return;

        final Bus sink;
        final ModeRequest request;
        switch (currentState) {
            case TelephonyManager.CALL_STATE_RINGING:
                sink = AppConfig.getCommandSink();
                request = new ModeRequest(3);
                request.callback = result -> {
                    if (result.isNotChanged()) return;
                    unmutedForCall = true;
                    Toast.makeText(context, R.string.disable_silent_mode_due_to_call, Toast.LENGTH_SHORT).show();
                };

                sink.post(request);
                // CallStartedEvent is posted right after the unmute, whatever the unmute's result
                // turns out to be.
                AppConfig.getCommandSink().post(new CallStartedEvent());
                break;

            // 待ち受けから直接通話中になった場合 (発信) のみ処理
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only a jump straight from IDLE counts, so answering a ringing call (RINGING to
                // OFFHOOK) posts nothing here; the installer package check must also pass.
                if ("com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName())) && (lastState == TelephonyManager.CALL_STATE_IDLE)) {
                    sink = AppConfig.getCommandSink();
                    request = new ModeRequest(3);
                    request.callback = result -> {
                        if (result.isNotChanged()) return;
                        unmutedForCall = true;
                        Toast.makeText(context, R.string.disable_silent_mode_due_to_call, Toast.LENGTH_SHORT).show();
                    };

                    sink.post(request);
                }
                break;

            // 通話が終了
            case TelephonyManager.CALL_STATE_IDLE:
                // The flag is cleared before posting, so a later IDLE cannot post a second re-mute
                // for the same call.
                if (unmutedForCall) {
                    unmutedForCall = false;
                    sink = AppConfig.getCommandSink();
                    request = new ModeRequest(2, false);
                    request.callback = result -> {
                        if (result.isNotChanged()) return;
                        Toast.makeText(context, R.string.reenable_silent_mode, Toast.LENGTH_SHORT).show();
                    };

                    sink.post(request);
                }
                break;
            default:
                // ignored
        }
        lastState = currentState;
    }

    /**
     * Does nothing below API 23, without the telephony feature, or when both checked permissions
     * are granted. With checkRationale true, the explanation dialog shows every time. Otherwise
     * the "pp" flag makes only the first call show the dialog, and later calls request the
     * permissions directly.
     */
    public static void checkPhonePermissions(final Activity activity, final boolean checkRationale) {
        if (!AppConfig.isMarshmallowOrLater()) return;
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) return;

        int state1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // PROCESS_OUTGOING_CALLS is checked only when isRecentPlatform is true.
        int state2 = PackageManager.PERMISSION_GRANTED;

        if (AppConfig.isRecentPlatform()) {
            state2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        if ((state1 != PackageManager.PERMISSION_GRANTED) || (state2 != PackageManager.PERMISSION_GRANTED)) {
            if (checkRationale) {
                showPermissionDialog(activity);
            } else {
                // 初回のみ説明ダイアログを表示する
                if (AppSettings.instance.preferences.getBoolean("pp", false)) {
                    // The request names both permissions even when only READ_PHONE_STATE was
                    // checked; 9 is the request code the permission result comes back with.
                    ActivityCompat.requestPermissions(activity, new String[] {
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                    }, 9);

                } else {
                    AppSettings.instance.preferences.edit().putBoolean("pp", true).apply();
                    showPermissionDialog(activity);
                }
            }
        }
    }

    /**
     * The positive button asks for the same two permissions with request code 9; the cancel button
     * has no listener and only closes the dialog.
     */
    public static void showPermissionDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.title_permission_required);
        builder.setMessage(builder.getContext().getText(R.string.message_phone_state_permission_required));
        builder.setPositiveButton(R.string.set_permission, (dialog1, which) ->
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS}, 9));

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
