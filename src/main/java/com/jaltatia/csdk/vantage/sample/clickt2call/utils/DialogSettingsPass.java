/*
 * Shows a non-cancelable dialog with no title that asks for a settings password and reports the
 * outcome through the Boolean callback. Pressing continue compares the typed text with a fixed
 * literal, passes true on a match and false otherwise, then dismisses. A main-thread timer started
 * in onCreate reports false and dismisses after ten seconds unless onStop has already cleared the
 * open flag.
 */
package com.jaltatia.csdk.vantage.sample.clickt2call.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jaltatia.csdk.vantage.sample.clickt2call.R;
import com.jaltatia.csdk.vantage.sample.clickt2call.utils.interfaces.ICustomModalResult;

public class DialogSettingsPass extends Dialog {

    private ICustomModalResult iCustomModalResult;
    private Button btn_pass_continue;
    private EditText et_settings_password;
    /**
     * Cleared by onStop; the timer checks it so it does not report a second time after the dialog
     * has closed.
     */
    boolean isopen = true;
    
    public DialogSettingsPass(Context context, ICustomModalResult<Boolean> iCustomModalResult) {
        super(context);
        this.iCustomModalResult = iCustomModalResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settingspass_layout);
        setCancelable(false);
         
        et_settings_password = findViewById(R.id.et_settings_password);
        btn_pass_continue = findViewById(R.id.btn_pass_continue);
        btn_pass_continue.setOnClickListener(view -> {
            String epass = et_settings_password.getText().toString();
            // Exact, case-sensitive match on the whole text, so an empty field gives false.
            if (epass.equals("654321"))
                iCustomModalResult.onClose(true);
            else
                iCustomModalResult.onClose(false);
            dismiss();
        });

        // Close the dialog automatically if it is still open after 10 seconds
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isopen) {
                    iCustomModalResult.onClose(false);
                    dismiss();
                }
            }
        }, 10000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isopen = false;
    }
}
