/*
 * Installs three fake apps, then starts AppListActivity and SearchActivity through Robolectric.
 * Each run waits until the list shows the expected row count, then lays the RecyclerView out so
 * rows exist as child views. Finally it clicks the row whose label matches. A pick in
 * AppListActivity must finish it with RESULT_OK and store the app under the slot given as
 * "param_name", both in BpApplication.quickAppStore and in the saved store. Search narrows the
 * list by label and starts the tapped app.
 */
package com.bp.notify;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppListManager;
import com.bp.launcher.activity.AppListActivity;
import com.bp.launcher.activity.SearchActivity;
import com.bp.model.QuicAppModle;
import com.bp.model.QuickAppStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list fills a quick-app slot; the search lists and launches matching apps. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Before
    public void setUp() throws Exception {
        // Clears the cached instances and the quick-app store so each test rebuilds them from the
        // apps installed below.
        TestSupport.reset(AppListManager.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "sInstance");
        BpApplication.quickAppStore = null;
        BpApplication.ensureInitialized();
        TestSupport.installApp("com.example.zed", "com.example.zed.Main", "Zed");
        TestSupport.installApp("com.example.chat", "com.example.chat.Main", "Chat");
        TestSupport.installApp("com.example.contacts", "com.example.contacts.Main", "Contacts");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent, final int rows) throws Exception {
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // The adapter fills in asynchronously, so this waits for the expected row count before
        // touching rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        // RecyclerView only creates child views after measure and layout; pick looks at children
        // only, so without this no label is found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Clicks the first row whose label equals the text, and fails if no row has it.
     */
    private void pick(Activity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.tv_app_label);
            if (label.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    private void pickForSlot(int slot, String label) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                .putExtra("param_name", slot);
        AppListActivity activity = start(AppListActivity.class, intent, 3);
        pick(activity, label);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pickStoresTheAppInItsSlotAndRepickReplacesIt() throws Exception {
        pickForSlot(2, "Chat");
        // Picking for slot 2 again replaces Chat with Zed, so only two slots remain.
        pickForSlot(2, "Zed");
        pickForSlot(0, "Contacts");
        List<QuicAppModle> slots = BpApplication.quickAppStore.getQuickApps();
        assertEquals(2, slots.size());
        for (QuicAppModle slot : slots) {
            assertEquals(slot.index == 2 ? "com.example.zed" : "com.example.contacts", slot.app._packageName);
        }
        // A new QuickAppStore reads what was saved, so this checks persistence and not just the
        // in-memory copy.
        List<QuicAppModle> saved = new QuickAppStore(RuntimeEnvironment.getApplication()).getQuickApps();
        assertEquals(2, saved.size());
        for (QuicAppModle slot : saved) {
            assertEquals(slot.index == 2 ? "com.example.zed" : "com.example.contacts", slot.pkgName);
        }
    }

    @Test
    public void searchListsLabelMatchesAndLaunchesTheTappedApp() throws Exception {
        SearchActivity activity = start(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class), 3);
        ((EditText) activity.findViewById(R.id.et_search)).setText("cH");
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out again so the filtered row exists as a child before pick.
        list.layout(0, 0, 1080, 1920);
        pick(activity, "Chat");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat.Main", launched.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
