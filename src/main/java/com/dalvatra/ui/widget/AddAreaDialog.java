/*
 * Shows a dialog that asks for one name and passes it to the AreaNameListener given at
 * construction. initViews binds the edit field and both buttons to onClick. On confirm, onClick
 * closes the dialog and then reports the entered text, or null when the field is empty. Text
 * passed to the fourth constructor is put into the field when initViews runs.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.ui.widget.listener.AreaNameListener;

public class AddAreaDialog extends BaseDialog {
    private EditText inputEdit;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Set only by the constructor that takes initial text, and null otherwise; initViews copies it
     * into the edit field only when it is non-null, so an existing field value is left alone.
     */
    private String initialText;

    public AddAreaDialog(Context context, BaseActivity act,
            AreaNameListener listener, int themeResId) {
        super(context, act, themeResId);
        callback = listener;
    }

    public AddAreaDialog(Context context, BaseActivity act,
            AreaNameListener listener) {
        super(context, act);
        callback = listener;
    }

    public AddAreaDialog(Context context, BaseActivity act,
            AreaNameListener listener, String initText) {
        super(context, act);
        callback = listener;
        initialText = initText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_area_cancle:
            closeDialog();
            break;
        // closeDialog runs before the listener is called. A non-empty entry such as "North" is
        // passed unchanged, while an empty field is reported as null, never as an empty string, so
        // the listener must handle null.
        case R.id.add_area_confirm:
            closeDialog();
            if (inputEdit.getText() != null
                    && inputEdit.getText().toString().length() > 0)
                ((AreaNameListener)callback).onAreaNameConfirmed(inputEdit.getText().toString());
            else
                ((AreaNameListener)callback).onAreaNameConfirmed(null);
            break;
        default:
            break;
        }
    }

    @Override
    public void initViews(View w) {
        inputEdit = (EditText) w.findViewById(R.id.add_area_edit);
        if (initialText != null)
            inputEdit.setText(initialText);
        cancelButton = (Button) w.findViewById(R.id.add_area_cancle);
        confirmButton = (Button) w.findViewById(R.id.add_area_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void resetState() {
        setCancelable(true);
    }
}
