/*
 * Shows a dialog that lets the user pick a block reason from a radio group or type a custom one,
 * then passes the chosen text to a ReasonListener. The constructor stores the listener, or one
 * that only toasts the reason when null is passed. onCreate inflates the layout, finds the views
 * and wires their listeners. The radio group and the separate custom-reason button clear each
 * other through their change listeners, so only one source is selected when submitReason reads the
 * choice. The select button and the keyboard's done action both go through submitReason, which
 * reports the reason and dismisses the dialog.
 */
package me.lannolix.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import me.lannolix.free.R;

public class BlockReasonDialog extends androidx.appcompat.app.AppCompatDialog {

    private RadioGroup reasonGroup;
    private RadioButton customReasonButton;
    private EditText customReasonInput;
    private TextView selectButton;
    private TextView cancelButton;
    private ReasonListener listener;

    public BlockReasonDialog(Context context, ReasonListener listenerCallback) {
        super(context);

        // The owner activity is set only for an Activity context.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        if (listenerCallback == null) {
            listenerCallback = new ToastReasonListener();
        }

        listener = listenerCallback;
    }

    /**
     * Converts dp to pixels with the system display density, not the dialog context's. For
     * example, 70 dp at density 2.0 gives 140, and the cast drops fractions, so 3 dp at density
     * 1.33 gives 3.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads the custom text when the custom button is checked, and otherwise the label of the
     * radio button the group reports as checked. Empty custom text shows a toast 70 dp above the
     * bottom and returns without calling the listener or dismissing, so the dialog stays open for
     * typing.
     */
    private void submitReason() {
        String reason;
        if (customReasonButton.isChecked()) {
            if (customReasonInput.getText().length() > 0) {
                reason = customReasonInput.getText().toString();
            } else {
                final Toast t = Toast.makeText(getContext(), "Please enter the reason", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(70));
                t.show();
                return;
            }
        } else {
            reason = ((RadioButton) reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId())).getText().toString();
        }
        listener.onReasonSelected(reason);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.choose_block_reason));

        View main = getLayoutInflater().inflate(R.layout.dialog_select_block_reason, null);

        reasonGroup = (RadioGroup) main.findViewById(R.id.block_reasons);

        customReasonButton = (RadioButton) main.findViewById(R.id.custom_reason);
        customReasonInput = (EditText) main.findViewById(R.id.custom_reason_text);

        selectButton = (TextView) main.findViewById(R.id.select);
        cancelButton = (TextView) main.findViewById(R.id.cancel_action);

        // Choosing any radio button in the group enables the select button and unchecks the
        // custom-reason button. The custom_reason branch only has an effect if that id is also a
        // child of the group.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectButton.setEnabled(true);
                customReasonButton.setChecked(false);

                if (checkedId == R.id.custom_reason) {
                    customReasonInput.setEnabled(true);
                }
            }
        });

        // When checked, this clears the group so only the custom reason stands, enables the select
        // button and the text field, and asks for the soft keyboard. clearCheck makes the group
        // listener uncheck this button, so the setChecked(true) at the end checks it again. When
        // unchecked, the text is emptied and the field disabled.
        customReasonButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reasonGroup.clearCheck();
                    selectButton.setEnabled(true);
                    customReasonInput.setEnabled(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(customReasonInput, 1);
                    buttonView.setChecked(true);
                } else {
                    customReasonInput.setText(null);
                    customReasonInput.setEnabled(false);
                }
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitReason();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockReasonDialog.this.dismiss();
            }
        });
        // The keyboard's done action submits just like the select button. Returning true for every
        // action consumes it, so the keyboard's default handling does not run.
        customReasonInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitReason();
                }
                return true;
            }
        });
        setContentView(main);
    }

    /**
     * Listener used when the constructor receives null; it only shows the chosen reason in a short
     * toast.
     */
    class ToastReasonListener implements ReasonListener {
        public void onReasonSelected(String reason) {
            Toast.makeText(getContext(), "Selected reason: " + reason, Toast.LENGTH_SHORT).show();
        }
    }

    public interface ReasonListener {
        void onReasonSelected(String str);
    }
}
