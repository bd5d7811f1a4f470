/*
 * Wraps a Material TextInputLayout around an inner EditText and keeps a list of Validators that
 * validate runs. The text, input type and editor action accessors reach through getEditText; when
 * the layout has no EditText yet, getters return an empty string or 0 and setters do nothing.
 * validate hands each validator the current text, reads back its isValid, and by default toggles
 * the layout's error state.
 */
package dk.telvetro.scanandgo.scanner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A text input layout whose text is checked by the validators added to it.
 */
public class ValidateEditText extends TextInputLayout {

    /**
     * Run in the order they were added; a validator added twice runs twice.
     */
    private final List<Validator> validators = new ArrayList<>();

    private boolean useDefaultErrorAppearance = true;

    public ValidateEditText(@NonNull Context context) {
        this(context, null);
    }

    public ValidateEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addValidator(@NonNull Validator validator) {
        validators.add(validator);
    }

    /** Runs every validator; true when all pass. */
    public boolean validate() {
        String text = getText();
        boolean valid = true;
        for (Validator validator : validators) {
            validator.setText(text);
            validator.validate();
            // &= keeps going after a failure, so every validator updates its own isValid; e.g. A
            // failing and B passing gives false, with B still marked valid.
            valid &= validator.isValid();
        }
        // When the caller turns this off, the error state is left to the caller; validate sets no
        // error text either way.
        if (useDefaultErrorAppearance) {
            setErrorEnabled(!valid);
        }
        return valid;
    }

    @NonNull
    public String getText() {
        EditText editText = getEditText();
        return editText == null ? "" : editText.getText().toString();
    }

    public void setText(@NonNull String text) {
        EditText editText = getEditText();
        if (editText != null) {
            editText.setText(text == null ? "" : text);
        }
    }

    public int getInputType() {
        EditText editText = getEditText();
        return editText == null ? 0 : editText.getInputType();
    }

    public void setInputType(int inputType) {
        EditText editText = getEditText();
        if (editText != null) {
            editText.setInputType(inputType);
        }
    }

    public boolean getUseDefaultErrorAppearance() {
        return useDefaultErrorAppearance;
    }

    public void setUseDefaultErrorAppearance(boolean useDefaultErrorAppearance) {
        this.useDefaultErrorAppearance = useDefaultErrorAppearance;
    }

    public void setOnEditorActionListener(@Nullable TextView.OnEditorActionListener listener) {
        EditText editText = getEditText();
        if (editText != null) {
            editText.setOnEditorActionListener(listener);
        }
    }
}
