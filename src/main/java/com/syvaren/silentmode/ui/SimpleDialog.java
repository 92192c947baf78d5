package com.syvaren.silentmode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import unnamed.AboutDialogBuilder;
import unnamed.AlertParams;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.MessengerWrapper;

/**
 * Shows a dialog configured entirely by intent extras and finishes itself when the dialog is
 * dismissed.
 */
public class SimpleDialog extends BaseActivity {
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

        // Title and message are mandatory; a null or empty one throws before any dialog is built.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            throw  new IllegalArgumentException();
        }

        AboutDialogBuilder builder = new AboutDialogBuilder(this);

        AlertParams params = builder.params;

        params.positiveButtonText = title;
        params.cancelable = cancelable;

        if(isLinkedMessage) {
            final TextView pane = new TextView(this);
            // Converts a 12dp padding to pixels; at density 2.0 this is 24px.
            final int padding = (int) (getResources().getDisplayMetrics().density * 12.0f);
            pane.setPadding(padding, padding, padding, padding);

            pane.setText(AppConfig.fromHtml(String.valueOf(message)));
            // Without LinkMovementMethod, links in the HTML text would render but not respond to
            // taps.
            pane.setMovementMethod(LinkMovementMethod.getInstance());

            params.icon = pane;
            params.titleId = 0;
            params.forceIcon = false;
        } else {
            params.title = message;
        }

        // This is only a null check, so an empty text still adds the button. Without a messenger,
        // the button gets a null listener.
        if(positiveText != null) {
            MessengerWrapper wrapper = null;

            if(positiveListener != null) {
                wrapper = new MessengerWrapper(positiveListener);
            }

            params.negativeButtonText = positiveText;
            params.positiveButtonListener = wrapper;
        }

        if(negativeText != null) {
            MessengerWrapper wrapper = null;

            if(negativeListener != null) {
                wrapper = new MessengerWrapper(negativeListener);
            }

            params.message = negativeText;
            params.neutralButtonListener = wrapper;
        }

        // Finishing on dismiss keeps this host activity from staying behind the closed dialog.
        params.onDismissListener = dialog -> finish();

        builder.show();
    }
}
