/*
 * Shows a non-cancelable dialog with no title that asks the user to rate a call. It closes only
 * once a rating above 0.9 is chosen. That rating goes to the callback given at construction, and
 * then the dialog dismisses itself.
 */
package com.jaltatia.csdk.vantage.sample.clickt2call.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.jaltatia.csdk.vantage.sample.clickt2call.R;
import com.jaltatia.csdk.vantage.sample.clickt2call.utils.interfaces.ICustomModalResult;

public class DialogRateCall extends Dialog {

    private ICustomModalResult iCustomModalResult;
    private Button btn_rate_exit;
    private RatingBar ratingBar_CallRate;

    public DialogRateCall(Context context, ICustomModalResult iCustomModalResult) {
        super(context);
        this.iCustomModalResult = iCustomModalResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_callrate_layout);
        setCancelable(false);

        ratingBar_CallRate = findViewById(R.id.ratingBar_CallRate);
        btn_rate_exit = findViewById(R.id.btn_rate_exit);
        // The rating is read when the button is pressed, not as the bar changes. For example, 0.5
        // is refused with a prompt, while 1.0 is passed to onClose, followed by a thank-you toast
        // and dismissal.
        btn_rate_exit.setOnClickListener(view -> {
            float rating = ratingBar_CallRate.getRating();
            if (rating > 0.9f) {
                iCustomModalResult.onClose(rating);
                Toast.makeText(getContext(), R.string.modalcallrate_rate_thank, Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.modalcallrate_rate_please, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Skips the default back handling, so back never closes the dialog and only shows the rating
     * prompt again.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getContext(), R.string.modalcallrate_rate_please, Toast.LENGTH_SHORT).show();
    }
}
