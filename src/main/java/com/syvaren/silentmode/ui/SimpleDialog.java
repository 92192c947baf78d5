/*
 * Shows an AlertDialog built entirely from intent extras and finishes the activity when the dialog
 * is dismissed, so the activity lasts only as long as its dialog. Title and message are required.
 * Each button appears only when its text extra is set, and a press is passed on through a
 * MessengerWrapper around the supplied Messenger. With the "ih" flag, the message is converted
 * from HTML into a padded TextView whose links respond to taps.
 */
package com.syvaren.silentmode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppConfig;
import unnamed.MessengerWrapper;

public class SimpleDialog extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent values = getIntent();

        CharSequence title = values.getCharSequenceExtra("t"); //タイトル
        CharSequence message = values.getCharSequenceExtra("m"); //メッセージ
        boolean cancelable = values.getBooleanExtra("c", true);//いつでもキャンセル可能か？
        CharSequence positiveText = values.getCharSequenceExtra("pt"); //ボタン文言
        Messenger positiveListener = values.getParcelableExtra("pl"); //ボタン押下時にメッセンジャーでハンドラーへ通知
        CharSequence negativeText = values.getCharSequenceExtra("nt"); //ボタン文言
        Messenger negativeListener = values.getParcelableExtra("nl"); //ボタン押下時にメッセンジャーでハンドラーへ通知
        boolean isLinkedMessage = values.getBooleanExtra("ih", false);//メッセージ部にHTMLとしてハイライトするかのフラグ

        // A missing or empty title or message throws during onCreate instead of showing a
        // half-filled dialog.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            throw  new IllegalArgumentException();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setCancelable(cancelable);

        if(isLinkedMessage) {
            final TextView pane = new TextView(this);
            // Converts 12dp to pixels; for example, density 2.0 gives 24 px, and any fraction is
            // dropped by the cast.
            final int padding = (int) (getResources().getDisplayMetrics().density * 12.0f);
            pane.setPadding(padding, padding, padding, padding);

            pane.setText(AppConfig.fromHtml(String.valueOf(message)));
            pane.setMovementMethod(LinkMovementMethod.getInstance());

            builder.setView(pane);
        } else {
            builder.setMessage(message);
        }

        if(positiveText != null) {
            // Button text without a Messenger still adds the button with a null listener, so
            // pressing it only dismisses the dialog.
            MessengerWrapper wrapper = null;

            if(positiveListener != null) {
                wrapper = new MessengerWrapper(positiveListener);
            }

            builder.setPositiveButton(positiveText, wrapper);
        }

        if(negativeText != null) {
            MessengerWrapper wrapper = null;

            if(negativeListener != null) {
                wrapper = new MessengerWrapper(negativeListener);
            }

            builder.setNegativeButton(negativeText, wrapper);
        }

        // Any dismissal, by button or cancel, ends the activity so none is left open without its
        // dialog.
        builder.setOnDismissListener(dialog -> finish());

        builder.show();
    }
}
