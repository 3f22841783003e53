/*
 * Runs the sticker detail screen from a clean start, with Glide, the file provider's roots and the
 * app singletons reset and a fake WhatsApp installed and listed. An 8x8 PNG becomes the only
 * sticker of a pack handed to the activity as an extra. Clicking it shows a share popup with two
 * targets: the first must send to com.whatsapp with a content URI from the app's provider, and the
 * second must open a chooser wrapping the same URI.
 */
package com.bp.notify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.core.store.AppDataStore;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.j.prefs.AppListManager;
import com.bp.model.EmojiType;
import com.bp.model.StickerPack;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pack's emoji opens the share popup, which shares the image to WhatsApp or the chooser. */
@RunWith(RobolectricTestRunner.class)
public class EmojiShareTest {

    /**
     * RecyclerView adds child views only during layout, so the list is measured and laid out at an
     * exact 1080x1920 before the click; position indexes those laid-out children, and getChildAt
     * gives null, so the click throws, if fewer rows fit.
     */
    private static void layoutAndClick(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    @Test
    public void emojiSharesToTheNamedAppOrTheChooser() throws Exception {
        // Glide's singleton and the file provider's roots keep an earlier test's cache folder.
        Glide.tearDown();
        // sCache is FileProvider's private static map from authority to its parsed paths; emptying
        // it makes the next URI lookup read the paths again for this run's files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The singletons are dropped before ensureInitialized, so the store and the app list are
        // built again for this test's application.
        TestSupport.reset(AppListManager.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "sInstance");
        BpApplication.quickAppStore = null;
        BpApplication.ensureInitialized();
        TestSupport.installApp("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        final AppListManager manager = AppListManager.getInstance(RuntimeEnvironment.getApplication());
        // The listing fills in the background, so the test polls until the installed WhatsApp is
        // the one app listed.
        manager.loadApps(101);
        TestSupport.waitFor(() -> manager.getAllApps().size() == 1);

        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real PNG on disk, since the sticker's resourcePath must name a file the share can
            // load.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerPack pack = new StickerPack();
        pack.title = "Cats";
        EmojiType emoji = new EmojiType();
        emoji.title = "cat";
        emoji.resourcePath = png.getAbsolutePath();
        pack.stickers.add(emoji);
        // The pack rides as a parcelable under "param_name"; setup() takes the activity through
        // create, start and resume, so the grid is bound before the click.
        Activity activity = Robolectric.buildActivity(EmojiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class)
                        .putExtra("param_name", pack).putExtra("from_notify", true)).setup().get();
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.tv_emoji_title)).getText().toString());
        layoutAndClick(activity.findViewById(R.id.rv_emoji_grid), 0);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView targets = popup.getContentView().findViewById(R.id.rv_share);
        assertEquals(2, targets.getAdapter().getItemCount());
        // Taps do nothing until the image file is downloaded.
        TestSupport.waitFor(() -> {
            layoutAndClick(targets, 0);
            // peek leaves the start queued, so getNextStartedActivity below still returns it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent toApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", toApp.getPackage());
        assertEquals(Intent.ACTION_SEND, toApp.getAction());
        Uri uri = toApp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority, not as a raw
        // file path.
        assertEquals("live.wallpaper.neon.animal.fileprovider", uri.getAuthority());

        // The file is ready by now, so the chooser target answers on its first tap.
        layoutAndClick(targets, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
