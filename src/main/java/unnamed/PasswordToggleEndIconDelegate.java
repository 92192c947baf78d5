/*
 * Sets up a TextInputLayout's end icon as a password visibility toggle. onEndIconRefresh applies
 * the eye drawable, its content description and a new click listener, then registers the
 * end-icon-changed listener and adds the edit-text-attached listener to the layout's list. The
 * text watcher and both listeners are created once per delegate and each receives this delegate.
 */
package unnamed;

import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * 패스워드 토글 delegate
 */
public class PasswordToggleEndIconDelegate extends EndIconHandler {

    public final TextWatcher textWatcher = new PasswordTextWatcher(this);
    public final OnEditTextAttachedListener editTextAttachListener = new PasswordEditTextAttachedListener(this);;
    public final OnEndIconChangedListener endIconChangedListener = new PasswordEndIconChangedListener(this);;

	@Override
	public void onEndIconRefresh() {
		textInputLayout.setEndIconDrawable(DrawableLoader.getDrawable(context, DesignDrawables.design_password_eye));
		TextInputLayout textInputLayout = this.textInputLayout;
		textInputLayout.setEndIconContentDescription(
				textInputLayout.getResources().getText(DesignStrings.password_toggle_content_description));
		this.textInputLayout.setEndIconOnClickListener(new PasswordToggleClickListener(this));
		this.textInputLayout.lIllllIIIlllIllIIl(endIconChangedListener);
		this.textInputLayout.IllIIlIlIIlIlIlIII.add(editTextAttachListener);
	}

    public PasswordToggleEndIconDelegate(TextInputLayout textInputLayout) {
		super(textInputLayout);
	}

	/**
	 * Returns false while the layout has no EditText, and otherwise reports whether its text is
	 * masked by a PasswordTransformationMethod.
	 */
	public static boolean isPasswordField(PasswordToggleEndIconDelegate i) {
		EditText field = i.textInputLayout.getEditText();
		return field != null
				&& (field.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

}
