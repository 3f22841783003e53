/*
 * Checks that an app's icon drawable is built from the files of the selected icon series. setUp
 * installs a fake app, selects the series "neon", and writes two files into that series'
 * directory: a solid blue 96x96 frame PNG and an SVG mask holding a circle. Each test then changes
 * which files are present (adds an overlay, deletes the mask, clears the series) and reads the
 * composed bitmap through icon(). Single pixels are checked to tell which layer ends up on top;
 * the installed app's own icon is expected to read as red where it shows through.
 */
package com.bp.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bp.TestSupport;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.PathUtils;
import com.bp.launcher.model.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** App icons are composed with the selected series' frame, overlay and SVG mask. */
@RunWith(RobolectricTestRunner.class)
public class IconRendererTest {
    private App app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.installApp("com.example.mail", "com.example.mail.Main", "Mail");
        app = new App();
        app._packageName = "com.example.mail";
        app._className = "com.example.mail.Main";
        // The series name set here must match the directory built on the next line, or the files
        // written below would sit where the renderer never looks.
        AppPreferences.getInstance().setIconSeries("neon");
        dir = new File(PathUtils.getIconSeriesDir("neon"));
        // The directory may not exist on a fresh run, and the FileOutputStream and FileWriter
        // below would fail without it.
        dir.mkdirs();
        Bitmap frame = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        save(frame, PathUtils.ICON_FRAME);
        // The mask is a circle of radius 40 centred at (48,48) in a 96x96 viewBox. (48,48) lies
        // inside it, while (2,2) lies about 65 from the centre and so falls outside.
        try (FileWriter w = new FileWriter(new File(dir, PathUtils.ICON_MASK))) {
            w.write("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 96 96'>"
                    + "<circle cx='48' cy='48' r='40' fill='#000'/></svg>");
        }
    }

    private void save(Bitmap bitmap, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless (the quality argument has no effect on it), so the exact colours
            // read back by the assertions survive the round trip through the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap icon() {
        Drawable drawable = app.getIcon();
        // Asserting the type first turns a wrong drawable into a clear test failure rather than a
        // ClassCastException on the cast below.
        assertTrue(drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void composesFrameMaskedIconAndOverlay() throws Exception {
        Bitmap overlay = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // Only this one pixel is opaque and the rest of the overlay stays transparent. (48,2) lies
        // 46 from the centre, outside the mask circle, where the frame alone would show blue.
        overlay.setPixel(48, 2, Color.GREEN);
        save(overlay, PathUtils.ICON_OVERLAY);

        Bitmap icon = icon();
        assertEquals(96, icon.getWidth());
        // (2,2) is outside the mask, so the frame shows there. (48,48) is inside, so the masked
        // icon shows. At (48,2) the overlay pixel wins over the frame, proving the overlay is
        // drawn last.
        assertEquals(Color.BLUE, icon.getPixel(2, 2));
        assertEquals(Color.RED, icon.getPixel(48, 48));
        assertEquals(Color.GREEN, icon.getPixel(48, 2));
    }

    @Test
    public void withoutOverlayDrawsFrameOverMaskedIcon() {
        Bitmap icon = icon();
        // With no overlay file, the opaque blue frame is drawn over the masked icon and covers
        // even the centre.
        assertEquals(Color.BLUE, icon.getPixel(48, 48));
    }

    @Test
    public void withoutMaskShrinksTheIconIntoTheFrame() throws Exception {
        new File(dir, PathUtils.ICON_MASK).delete();
        // A fully transparent frame replaces the blue one, so whatever shows at the centre comes
        // from the shrunken app icon.
        save(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), PathUtils.ICON_FRAME);
        Bitmap icon = icon();
        assertEquals(Color.RED, icon.getPixel(48, 48));
        // (90,90) is near the corner; staying transparent shows that the icon was scaled down
        // inside the bounds rather than filling the full 96 pixels.
        assertEquals(0, Color.alpha(icon.getPixel(90, 90)));
    }

    @Test
    public void withoutSeriesKeepsTheAppIcon() {
        AppPreferences.getInstance().setIconSeries(null);
        // With no series selected the icon is left as is: 48 pixels wide, not the series' 96.
        assertEquals(48, icon().getWidth());
    }
}
