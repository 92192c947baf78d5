/*
 * Runs a preference dialog that cannot be cancelled and builds a text code from user input and
 * device data. Views are looked up once in onBindDialogView and kept in fields for the click
 * listeners. Once the agreement box is checked, the generate button checks that the contact and
 * order ID fields are filled. It then joins the installer package, channel, contact, phone number
 * and order ID, encrypts the result, and writes it into the result view. The copy button puts that
 * text on the clipboard.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.choco.silentmode.R;
import com.google.android.material.textfield.TextInputLayout;

public class EventEntryFragment extends PreferenceDialogFragmentCompat {

    public TextInputLayout contactLayout;
    public EditText contactInput;
    public TextInputLayout orderIdLayout;
    public EditText orderIdInput;
    public TextView resultView;
    public Button generateButton;

    @Override
    public void onBindDialogView(View view) {
        resultView = view.findViewById(R.id.result);
        contactLayout = view.findViewById(R.id.contact_layout);
        // The text fields are found inside their TextInputLayouts, so errors are set on the
        // layouts while text is read from the fields.
        contactInput = contactLayout.findViewById(R.id.contact);
        orderIdLayout = view.findViewById(R.id.order_id_layout);
        orderIdInput = orderIdLayout.findViewById(R.id.order_id);
        generateButton = view.findViewById(R.id.generate);
        // The listener set at the end of this method is the only thing that enables this button,
        // and it does so while the agreement box is checked.
        generateButton.setEnabled(false);
        Button copyButton = view.findViewById(R.id.copy);
        CheckBox agreement = view.findViewById(R.id.agreement);
        TextView orderIdHelp = view.findViewById(R.id.order_id_help);
        // The help string is parsed as HTML through AppConfig.fromHtml, and LinkMovementMethod
        // makes its links tappable.
        orderIdHelp.setText(AppConfig.fromHtml(getResources().getString(R.string.message_how_to_get_order_id)));
        orderIdHelp.setMovementMethod(new LinkMovementMethod());
        // Scrolling movement lets a long generated code scroll inside the result view.
        resultView.setMovementMethod(new ScrollingMovementMethod());
        copyButton.setOnClickListener(it -> {
            CharSequence text = resultView.getText();
            // Nothing is copied and no toast is shown until a code has been generated.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Context context = it.getContext();
            String label = context.getString(R.string.label_event_entry_code);
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
            Toast.makeText(context, R.string.toast_event_entry_code_copied, Toast.LENGTH_SHORT).show();
        });
        generateButton.setOnClickListener(it -> {
            Context context = it.getContext();
            Editable contact = contactInput.getText();
            // Validation stops at the first empty field, shows its error and focuses it; a field
            // that passes has any earlier error cleared.
            if (TextUtils.isEmpty(contact)) {
                contactLayout.setError(context.getString(R.string.event_entry_error_input_contact));
                contactInput.requestFocus();
                return;
            } else {
                contactLayout.setError(null);
            }
            Editable orderId = orderIdInput.getText();
            if (TextUtils.isEmpty(orderId)) {
                orderIdLayout.setError(context.getString(R.string.event_entry_error_input_order_id));
                orderIdInput.requestFocus();
                return;
            } else {
                orderIdLayout.setError(null);
            }

            // 生成口令
            String senderPackage = it.getContext().getPackageManager().getInstallerPackageName(it.getContext().getPackageName());
            TelephonyManager tm = (TelephonyManager) it.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // mobile stays null when no number is reported or reading it throws.
            String mobile = null;
            try {
                mobile = tm.getLine1Number();
                if (mobile != null) {
                    // Each "+10" in the reported number is replaced with "010" before joining.
                    mobile = mobile.replace("+10", "010");
                }
            } catch (Exception ignore) {
            }
            // A null installer or mobile becomes the text "null"; for example installer "a",
            // channel "c", contact "x", no number and order "7" give "a$!$c$!$x$!$null$!$7".
            String content = senderPackage + "$!$" + AppConfig.getChannel() + "$!$" + contact + "$!$" + mobile + "$!$" + orderId;
            // The separators alone make content non-empty, so this branch always runs.
            if (!TextUtils.isEmpty(content)) {
                try {
                    CipherKey key = CipherUtils.generateKey();
                    // The result is the Base64 of the key's string, an underscore, then the
                    // encrypted text; any failure is rethrown unchecked from the click handler.
                    content = Base64Encoder.encode(key.toString()) + "_" + CipherUtils.encrypt(content, key).toString();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // The code is framed by a "---start---" line and an "---end---" line before it is
            // shown.
            content = "---start---\n" + content + "\n---end---";
            resultView.setText(content);
        });
        agreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            generateButton.setEnabled(isChecked);
        });
    }

    /**
     * Left empty, so hiding the fragment does nothing extra.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Left empty, so closing the dialog stores no preference value.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Both the fragment and any dialog already created are made non-cancelable, so back
        // presses and outside taps do not dismiss it; the builder is left as is.
        setCancelable(false);
        Dialog fragmentDialog = getDialog();
        if (fragmentDialog != null) {
            fragmentDialog.setCancelable(false);
        }
    }
}
