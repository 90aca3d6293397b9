/*
 * Exercises two sample dialogs under Robolectric by showing each on a plain activity, driving its
 * views by id, and checking what it hands to the callback given at construction. The password
 * helper builds a new dialog for every entry and collects its callback values in a list. It
 * requires the continue button to close the dialog whatever was typed. The rating test reuses one
 * dialog: a low rating keeps it open with a prompting toast and no callback, and a higher rating
 * closes it, reports the value and thanks the user.
 */
package com.jaltatia.csdk.vantage.sample.clickt2call.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jaltatia.csdk.vantage.sample.clickt2call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleDialogsTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<Boolean> enterPassword(String password) {
        List<Boolean> results = new ArrayList<>();
        DialogSettingsPass dialog = new DialogSettingsPass(activity, results::add);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_settings_password)).setText(password);
        dialog.findViewById(R.id.btn_pass_continue).performClick();
        // The dialog must close for a wrong or empty password too, not only for a match.
        assertFalse(dialog.isShowing());
        return results;
    }

    @Test
    public void settingsPasswordReportsWhetherItMatches() {
        // A new dialog per call means each list holds exactly one result, so an extra or missing
        // callback fails the comparison.
        assertEquals(List.of(true), enterPassword("654321"));
        assertEquals(List.of(false), enterPassword("123456"));
        assertEquals(List.of(false), enterPassword(""));
    }

    @Test
    public void callRatingClosesOnlyAboveThreshold() {
        List<Float> results = new ArrayList<>();
        // The callback receives an untyped value, so it is cast; a non-Float value would throw
        // ClassCastException here.
        DialogRateCall dialog = new DialogRateCall(activity, data -> results.add((Float) data));
        dialog.show();
        RatingBar bar = dialog.findViewById(R.id.ratingBar_CallRate);

        // These two ratings only pin the dialog's threshold somewhere above 0.5 and at or below 4.
        bar.setRating(0.5f);
        dialog.findViewById(R.id.btn_rate_exit).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        // The rejected rating leaves the dialog open and only shows the prompt toast.
        assertEquals(activity.getString(R.string.modalcallrate_rate_please), ShadowToast.getTextOfLatestToast());

        bar.setRating(4f);
        dialog.findViewById(R.id.btn_rate_exit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(4f), results);
        assertEquals(activity.getString(R.string.modalcallrate_rate_thank), ShadowToast.getTextOfLatestToast());
    }
}
