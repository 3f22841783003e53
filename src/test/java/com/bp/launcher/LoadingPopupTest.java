/*
 * Drives a LoadingPopup anchored on a fresh activity's decor view and checks it through the
 * PopupWindow Robolectric records, advancing the main looper's clock by hand to time the close.
 */
package com.bp.launcher;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.bp.launcher.widget.LoadingPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loading popup shows the progress and closes a second after it reaches the maximum. */
@RunWith(RobolectricTestRunner.class)
public class LoadingPopupTest {

    @Test
    public void progressToMaxFinishesAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        LoadingPopup popup = new LoadingPopup(activity, anchor, "");
        popup.setMaxProgress(100);
        popup.show(anchor);
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();

        // Below the maximum the popup stays open however long the looper runs; two seconds at 60
        // of 100 leave it showing.
        popup.setProgress(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(window.isShowing());
        assertEquals(60, ((android.widget.ProgressBar) content.findViewById(R.id.pb_downloading))
                .getProgress());

        // Reaching 100 schedules the close: at 999 ms it is still showing and the next millisecond
        // dismisses it, so the delay is exactly one second.
        popup.setProgress(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(window.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(window.isShowing());
        // After closing, the loading spinner is hidden and the close button shows the finished
        // drawable.
        assertEquals(View.GONE, content.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(R.drawable.btn_pop_close_load_finished,
                shadowOf(((android.widget.ImageView) content.findViewById(R.id.iv_close))
                        .getDrawable()).getCreatedFromResId());
    }
}
