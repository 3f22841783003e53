/*
 * Clicks the buttons of the feedback and billing screens and checks the result through the shadow
 * activity's started intents and the latest toast.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bp.module.feedback.FeedBackActivity;
import com.bp.util.billing.BillingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import live.wallpaper.neon.animal.R;

/** The feedback and billing screens the carousel opens. */
@RunWith(RobolectricTestRunner.class)
public class CarouselScreensTest {

    @Test
    public void feedbackTextGoesToAMailAppAndEmptyTextIsRefused() {
        // Sending while the field is still empty must start nothing, so getNextStartedActivity
        // returns null.
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.bt_feedback_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("  the fox flickers  ");
        activity.findViewById(R.id.bt_feedback_send).performClick();

        // The started intent is a chooser that wraps the mail intent in EXTRA_INTENT. The expected
        // text shows the input is stripped of its surrounding spaces.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("the fox flickers", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyingReportsThePurchaseDidNotCompleteAndTheUserStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // No purchase completes under Robolectric. The test expects a billing_not_completed toast,
        // the purchase flag still false and the screen still open.
        activity.findViewById(R.id.bt_billing_buy).performClick();

        assertEquals(activity.getString(R.string.billing_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingUtils.isPurchased());
        assertFalse(activity.isFinishing());
    }
}
