/*
 * Runs the launcher's home screen. It is an outer two-page pager holding a left page, driven by
 * HomeHelper, and rootFrame, which holds the desktop, dock, drawer, folder popup and item option
 * views; every getter looks these views up again by id on each call. onCreate builds the views
 * through setupHome. The first onResume posts message 22, which runs finishStartup a second later
 * to set up the drawer and desktop options, register the broadcast receivers and start the
 * repeating version check (message 1) and clean-counter reset (message 19). One main-thread
 * Handler also takes clean results (18), banner ticks (17), the first-launch guide (20) and the
 * emoji popup (32), while widget adding chains through startActivityForResult and onActivityResult
 * by request code.
 */
package com.bp.launcher.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bp.BpApplication;
import com.bp.clean.boostclean.BoostPopup;
import com.bp.clean.boostclean.CleanBanner;
import com.bp.clean.boostclean.CleanPopup;
import com.bp.core.config.ConfigRequest;
import com.bp.core.config.ConfigRequestImpl;
import com.bp.apps.listener.AppChangeListener;
import com.bp.apps.listener.AppFilterListener;
import com.bp.core.page.PageController;
import com.bp.j.prefs.AppDataSaver;
import com.bp.j.prefs.AppListManager;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.AppSettings;
import com.bp.j.prefs.AppUtils;
import com.bp.j.prefs.ItemLocation;
import com.bp.j.prefs.ItemStore;
import com.bp.core.store.AppDataStore;
import com.bp.emoji.EmojiActivity;
import com.bp.launcher.activity.helper.DragHandleBinder;
import com.bp.launcher.activity.helper.DrawerIndicatorBinder;
import com.bp.launcher.activity.helper.OpenSettingsAction;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.Song;
import com.bp.launcher.receivers.AppUpdateReceiver;
import com.bp.launcher.viewutils.DialogUtils;
import com.bp.launcher.viewutils.LauncherWidgetHost;
import com.bp.launcher.widget.AppDrawerController;
import com.bp.launcher.widget.AppItemView;
import com.bp.launcher.widget.CanStopScrollViewPager;
import com.bp.launcher.widget.CellContainer;
import com.bp.launcher.widget.Desktop;
import com.bp.launcher.widget.DesktopOptionView;
import com.bp.launcher.widget.Dock;
import com.bp.launcher.widget.EmojiPopup;
import com.bp.launcher.widget.FolderPopupView;
import com.bp.launcher.widget.ItemOptionView;
import com.bp.launcher.widget.PackageCollectionPopup;
import com.bp.launcher.widget.PagerIndicator;
import com.bp.launcher.widget.clock.ClockWidgetProvider;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.net.common.executor.AppExecutor;
import com.bp.listener.EmojiPopupListener;
import com.bp.request.ApiRequest;
import com.bp.request.PostRequest;
import com.bp.service.AlarmService;
import com.bp.service.ServiceLauncher;
import com.bp.util.Analytics;
import com.bp.util.DeviceUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.TimeConstants;
import com.bp.util.push.PushHelper;
import com.bp.widget.PopVersionUpdate;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import live.wallpaper.neon.animal.R;

/**
 * Implements the desktop edit listener and desktop option listener interfaces so the Desktop and
 * DesktopOptionView can call back into this activity; bindDragHandles registers it with the
 * desktop and setupDesktopOption registers it with the option view.
 */
public class HomeActivity extends LauncherBaseActivity implements Desktop.DesktopEditListener, DesktopOptionView.DesktopOptionListener {
    /**
     * Static accessor whose getInstance and setInstance read and write the static instance field;
     * onCreate publishes the new activity through setInstance before any view is inflated.
     */
    public static final HomeActivity.HomeActivityHolder holder = new HomeActivity.HomeActivityHolder();
    /**
     * Set in onCreate, onStart and onResume and set back to null in onDestroy, so code reading it
     * from outside the activity's lifetime must expect null.
     */
    public static HomeActivity instance;
    public static float defaultWidth;
    public static float defaultHeight;
    /**
     * Created in setupWidgetHost on each onCreate; listening starts there and again in onStart,
     * and stops in onDestroy.
     */
    public static LauncherWidgetHost widgetHost;
    /**
     * Filled by setupWidgetHost and used to look up provider info for a picked widget id in
     * handleWidgetConfigResult and addWidgetToDesktop.
     */
    public static AppWidgetManager appWidgetManager;
    public static List<Song> songList = new ArrayList();
    /**
     * Set before leaving for the widget picker or the item editor; onBackNavigation consumes it
     * once, so the first reset attempt after returning is skipped and the desktop keeps its state.
     */
    public static boolean skipNextResume;
    /**
     * Assigned from AppDataStore in onCreate; addWidgetToDesktop persists new widgets through it
     * and removeItem deletes items from it.
     */
    public static ItemStore itemStore;
    /**
     * Anchor point for the drawer, written by positionItemOption in window coordinates minus the
     * drawer's top padding and read by openDrawer when expanding.
     */
    private int touchX;
    private int touchY;
    /**
     * Repeat period of message 1; the static block sets it to three default intervals and
     * finishStartup lowers it in debug builds before the first send.
     */
    private static long versionCheckDelay;
    /**
     * Delay before message 17 advances the banner after showBannerOpen; the static block sets it
     * to 1000 ms.
     */
    private static long bannerDelay;
    /**
     * Repeat period of message 19, which zeroes cleanResultCount; it holds one default interval
     * unless finishStartup shortens it in debug builds.
     */
    private static long cleanCountResetDelay;
    /**
     * Filters are built once in the static block and shared by every instance; registerReceivers
     * registers the package, icon-change and quick-list filters.
     */
    private static final IntentFilter packageFilter;
    private static final IntentFilter shortcutFilter;
    private static final IntentFilter iconChangeFilter;
    private static final IntentFilter quickListFilter;
    /**
     * Receivers are created lazily inside registerReceivers, so a non-null field means it was also
     * registered, which lets onDestroy unregister it without a registration check.
     */
    private BroadcastReceiver quickListReceiver;
    private AppUpdateReceiver updateReceiver;
    private BroadcastReceiver iconReceiver;
    private String wallpaperPackage;
    /**
     * Icon id from the launch extras; -1 means none, and handleLaunchExtras puts it back to -1
     * after acting on a notification.
     */
    private int iconId = -1;
    private CanStopScrollViewPager homeViewPager;
    /**
     * Created in onCreate; the guide flag is set on it for first launches, and it is paused,
     * resumed, destroyed and asked to consume Back from the lifecycle methods.
     */
    public PageController pageController;
    private HomeHelper homeHelper;
    /**
     * Zero means no notification action is pending; handleLaunchExtras acts only on non-zero
     * values and resets this to zero once done.
     */
    private int notifyClickType;
    private ImageView notifyEnterIcon;
    private View searchView;
    private ItemOptionView rootFrame;
    /**
     * Index 0 is the left page and index 1 is rootFrame; HomePagerAdapter serves the pages
     * straight from this list, so the order fixes which page the outer pager shows at each
     * position.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Both start at 1 because setupViewPager opens the outer pager on the desktop page;
     * onPageSelected shifts selectedPage into lastPage before storing the new position.
     */
    private int lastPage = 1;
    private int selectedPage = 1;
    /**
     * Cleared by a tap on the notify entry icon and set again only through enableNotifyEnter, so
     * later taps do nothing until then.
     */
    private boolean allowNotify = true;
    /**
     * Set from outside through setBannerWidget; when it is null, showBannerOpen and closeBanner
     * only log and, for showBannerOpen, set the open flag.
     */
    private BannerWidget bannerWidget;
    private boolean bannerOpen = false;
    /**
     * Counts clean results that reached the popup logic since the last message 19; starts at zero
     * for each activity instance.
     */
    private int cleanResultCount = 0;
    /**
     * The no-argument Handler constructor binds to the creating thread's looper, which is the main
     * thread for an activity field, so every case below may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean launcherChanged;
            switch(msg.what) {
                case 1:
                    // Reschedules itself after each check, so version checks repeat every
                    // versionCheckDelay until onDestroy removes all messages.
                    HomeActivity.this.checkVersion();
                    Logger.d("version check");
                    HomeActivity.this.handler.sendEmptyMessageDelayed(1, HomeActivity.versionCheckDelay);
                    break;
                case 17:
                    // Ignored while the banner is closed; closeBanner also removes any queued 17,
                    // so a tick never arrives after closing.
                    if (!HomeActivity.this.bannerOpen) {
                        return;
                    }

                    if (HomeActivity.this.bannerWidget != null) {
                        // Only one advance happens per showBannerOpen call, since this case does
                        // not schedule another 17.
                        HomeActivity.this.bannerWidget.nextBanner();
                    }
                    break;
                case 18:
                    // Clearing this lets showCleaner open a new cleaner. msg.obj must be a Long:
                    // the unboxing cast throws on null or on any other type.
                    HomeActivity.this.cleanerShowing = false;
                    long cleanSize = (Long)msg.obj;
                    // Inline cleans report to the clean fragment and never reach the popup logic
                    // or the clean result counter.
                    if (HomeActivity.this.cleanInline) {
                        HomeActivity.this.getHomeHelper().getCleanFragment().showBoostResult(cleanSize);
                        return;
                    }

                    // cleanResultCount counts clean results since the last reset by message 19. When the
                    // current launcher differs from the saved one, only the first result shows the
                    // clean popup and later ones show the boost popup; otherwise the boost popup
                    // is always shown.
                    ++HomeActivity.this.cleanResultCount;
                    // Compares the launcher currently set as default against the saved one to pick
                    // between the clean and boost popups.
                    String current = LauncherUtils.getCurrentLauncher(HomeActivity.this);
                    launcherChanged = !LauncherUtils.getSavedLauncher(HomeActivity.this).equals(current);
                    if (launcherChanged) {
                        if (HomeActivity.this.cleanResultCount == 1) {
                            HomeActivity.this.showCleanPopup(cleanSize);
                        } else {
                            HomeActivity.this.showBoostPopup(cleanSize);
                        }
                    } else {
                        HomeActivity.this.showBoostPopup(cleanSize);
                    }
                    break;
                case 19:
                    HomeActivity.this.cleanResultCount = 0;
                    // Reschedules itself, so cleanResultCount returns to zero every cleanCountResetDelay.
                    HomeActivity.this.handler.sendEmptyMessageDelayed(19, HomeActivity.cleanCountResetDelay);
                    break;
                case 20:
                    // Sent by loadDesktopIcons after each app load; showFirstLaunchGuide decides
                    // whether anything is shown.
                    HomeActivity.this.showFirstLaunchGuide();
                    break;
                case 22:
                    // Sent once, 1000 ms after the first onResume, so startup work runs after the
                    // first frame instead of inside onCreate.
                    HomeActivity.this.finishStartup();
                    break;
                case 32:
                    // Sent by finishStartup when the set-launcher prompt is due.
                    Logger.d("show emoji pop");
                    HomeActivity.this.showEmojiPopup();
            }

        }
    };
    /**
     * The left page inflated in setupViewPager; the quick-list receiver hides it while the quick
     * app list is open and shows it again when the list closes.
     */
    private View leftPage;
    /**
     * True until finishStartup runs; onResume uses it to choose between scheduling startup and the
     * regular resume path.
     */
    private boolean firstResume = true;
    /**
     * Read from the first-start preference in onCreate before loadDesktopIcons clears that
     * preference, and cleared here only once the guide popup has actually been shown.
     */
    private boolean firstLaunch;
    /**
     * Instance flag, so each new activity instance calls Fresco.initialize once in initFresco.
     */
    private boolean frescoInitialized;
    private AppSettings appSettings;
    /**
     * True from showCleaner until message 18 arrives or dismissPopups closes a showing clean
     * banner; while true, showCleaner does nothing.
     */
    private boolean cleanerShowing;
    /**
     * Non-null only until the first posted runnable handles launch extras; the null check there
     * makes that handling happen once per draw listener.
     */
    private ViewTreeObserver.OnDrawListener drawListener;
    private CleanPopup cleanPopup;
    private BoostPopup boostPopup;
    private int currentPage = 0;
    private int previousPage;
    /**
     * Remembered by showCleaner so that the following message 18 sends the result to the clean
     * fragment instead of showing a popup.
     */
    private boolean cleanInline = false;
    private CleanBanner cleanBanner;

    @Override
    public void startActivityWithExtras(Class activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    /**
     * Allocates a fresh widget id and hands it to the system picker; the result comes back to
     * onActivityResult under 9848, and skipNextResume keeps the desktop state when this activity
     * resumes.
     */
    private void startWidgetPick() {
        skipNextResume = true;
        int appWidgetId = widgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent("android.appwidget.action.APPWIDGET_PICK");
        pickIntent.putExtra("appWidgetId", appWidgetId);
        startActivityForResult(pickIntent, 9848);
    }

    /**
     * Moves an open folder popup above the soft keyboard. The keyboard counts as open when the
     * visible frame is below 80% of the content height: for a 2000 px content view, a 1500 px
     * frame gives 0.75, so the popup shifts up to the frame bottom, while 1900 px gives 0.95 and
     * the position is reset.
     */
    private void listenKeyboardVisibility() {
        final View layout = this.getWindow().getDecorView().findViewById(android.R.id.content);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (HomeActivity.this.getFolderPopup() != null && HomeActivity.this.getFolderPopup().isShowing()) {
                    Rect visibleFrame = new Rect();
                    layout.getWindowVisibleDisplayFrame(visibleFrame);
                    int visibleHeight = visibleFrame.bottom - visibleFrame.top;
                    boolean isOpen = (double) visibleHeight / layout.getHeight() < 0.8D;
                    if (isOpen) {
                        HomeActivity.this.getFolderPopup().shiftUp(visibleFrame.bottom);
                    } else {
                        HomeActivity.this.getFolderPopup().resetPosition();
                    }
                }

            }
        });
    }

    /**
     * Copies the notification click type, icon id and wallpaper package from launch extras; a null
     * bundle or a missing key leaves the previous value in place. The keys must match the sender's
     * spelling exactly.
     */
    private void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("notify_click_type")) {
                this.notifyClickType = bundle.getInt("notify_click_type");
            }

            if (bundle.containsKey("iconId")) {
                this.iconId = bundle.getInt("iconId");
            }

            if (bundle.containsKey("wallppaperPkgName")) {
                this.wallpaperPackage = bundle.getString("wallppaperPkgName");
            }
        }

    }

    /**
     * Called from finishStartup; each receiver is created only if its field is still null and then
     * registered against its static filter.
     */
    private void registerReceivers() {
        if (this.updateReceiver == null) {
            this.updateReceiver = new AppUpdateReceiver();
        }

        if (this.iconReceiver == null) {
            this.iconReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An icon change rebuilds the activity. Marking the app manager unloaded makes
                    // the new instance's loadDesktopIcons take its reload path instead of reusing
                    // the loaded apps, and lastPage is put back to the desktop position.
                    HomeActivity.this.lastPage = 1;
                    AppDataStore.getAppManager().loaded = false;
                    HomeActivity.this.recreate();
                }
            };
        }

        if (this.quickListReceiver == null) {
            this.quickListReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Opening the quick app list hides the left page and closing it shows the page
                    // again; any other action leaves it unchanged.
                    if ("action_quick_app_list_close".equals(intent.getAction())) {
                        HomeActivity.this.leftPage.setVisibility(View.VISIBLE);
                    } else if ("action_quick_app_list_open".equals(intent.getAction())) {
                        HomeActivity.this.leftPage.setVisibility(View.GONE);
                    }

                }
            };
        }

        this.registerReceiver(this.updateReceiver, packageFilter);
        this.registerReceiver(this.iconReceiver, iconChangeFilter);
        this.registerReceiver(this.quickListReceiver, quickListFilter);
    }

    /**
     * Posts the package name with fixed version code and name strings. When the envelope reports
     * success and the result's hasNew is true, the update popup is shown; malformed JSON is only
     * logged.
     */
    private void checkVersion() {
        HashMap<String, String> params = new HashMap();
        params.put("pkgName", this.getPackageName());
        params.put("versionCode", "201723");
        params.put("versionName", "2.3.9");
        ApiRequest request = new PostRequest();
        request.setParams(params);
        request.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("content = " + response);
                ResponseModel model = new ResponseModel();

                try {
                    JSONObject json = new JSONObject(response);
                    model.code = json.getInt("code");
                    model.msg = json.getString("msg");
                    model.result = json.getString("result");
                    if (model.success()) {
                        boolean isNew = new JSONObject(model.result).getBoolean("hasNew");
                        if (isNew) {
                            // runOnUiThread moves the popup creation to the main thread whatever
                            // thread the response callback runs on.
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PopVersionUpdate pop = new PopVersionUpdate(HomeActivity.this);
                                    pop.showPopWindow(HomeActivity.this.getViewLauncher());
                                }
                            });
                        }
                    }
                } catch (JSONException ex) {
                    Logger.e(ex);
                }

            }

            @Override
            public void onFailure() {
                Logger.d("check version error!!!");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Closes the clean popup, boost popup and clean banner if they are showing, and destroys the
     * page controller; called after back handling when overlays are open, and from onDestroy.
     */
    private void dismissPopups() {
        if (this.cleanPopup != null && this.cleanPopup.isShowing()) {
            this.cleanPopup.dismiss();
        }

        if (this.boostPopup != null && this.boostPopup.isShowing()) {
            this.boostPopup.dismiss();
        }

        if (this.cleanBanner != null && this.cleanBanner.isShowing()) {
            this.cleanBanner.dismiss();
            this.cleanerShowing = false;
        }

        if (pageController != null) {
            pageController.destroy();
        }

    }

    /**
     * Dims the status and navigation bars to black_50 while the boost popup is visible, then
     * restores the desktop columns color on dismiss and drops the reference, so canHandleBack and
     * dismissPopups stop treating it as shown.
     */
    private void showBoostPopup(long cleanSize) {
        this.boostPopup = new BoostPopup(this, cleanSize);
        AppDataSaver.setStatusBarColor(this, this.getResources().getColor(R.color.black_50));
        AppDataSaver.setNavigationBarColor(this, this.getResources().getColor(R.color.black_50));
        this.boostPopup.show(this.getViewLauncher());
        this.boostPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppDataSaver.setStatusBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                AppDataSaver.setNavigationBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                HomeActivity.this.boostPopup = null;
            }
        });
    }

    /**
     * Second step of widget adding, after the picker returns 9848. If the provider declares a
     * configure activity, that activity is launched under 25717 and addWidgetToDesktop runs on its
     * result; otherwise the widget is added at once. A null provider info for an unknown id ends
     * in the catch and is only printed.
     */
    private void handleWidgetConfigResult(Intent data) {
        try {
            if (data == null || data.getExtras() == null) {
                return;
            }

            int appWidgetId = data.getExtras().getInt("appWidgetId", -1);
            AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (appWidget.configure != null) {
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
                intent.setComponent(appWidget.configure);
                intent.putExtra("appWidgetId", appWidgetId);
                this.startActivityForResult(intent, 25717);
            } else {
                this.addWidgetToDesktop(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sizes the widget in whole cells of the current page, finds a free spot, then saves the item
     * to the store before adding it to the desktop view; with no free spot a toast is shown and
     * nothing is stored.
     */
    private void addWidgetToDesktop(Intent data) {
        try {
            int appWidgetId = data.getExtras().getInt("appWidgetId", -1);
            AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
            Item item = Item.newWidgetItem(appWidgetId);
            Desktop desktop = this.getDesktop();
            List<CellContainer> pages = desktop.getPages();
            // Integer ceiling of minWidth over the cell width: with minWidth 250 px and 120 px
            // cells, (249 / 120) + 1 = 3 cells, and with minWidth 240 px, (239 / 120) + 1 = 2
            // cells; an exact multiple therefore takes no extra cell.
            item._spanX = (appWidget.minWidth - 1) / pages.get(desktop.getCurrentItem()).getCellWidth() + 1;
            item._spanY = (appWidget.minHeight - 1) / pages.get(desktop.getCurrentItem()).getCellHeight() + 1;
            Point freeCell = desktop.getCurrentPage().findFreeCell(item._spanX, item._spanY);
            if (freeCell != null) {
                item._x = freeCell.x;
                item._y = freeCell.y;
                itemStore.addItem(item, desktop.getCurrentItem(), ItemLocation.Desktop);
                desktop.addItem(item, desktop.getCurrentItem());
            } else {
                AppUtils.showToast(this, R.string.toast_not_enough_space);
            }
        } catch (Exception ex) {
            Logger.e(ex);
            AppUtils.showToast(this, R.string.toast_create_widget_error);
        }

    }

    /**
     * Same bar dimming and restoring as showBoostPopup, for the clean popup shown on the first
     * clean result after the default launcher changed.
     */
    private void showCleanPopup(long cleanSize) {
        this.cleanPopup = new CleanPopup(this, cleanSize);
        AppDataSaver.setStatusBarColor(this, this.getResources().getColor(R.color.black_50));
        AppDataSaver.setNavigationBarColor(this, this.getResources().getColor(R.color.black_50));
        this.cleanPopup.showAt(this.getViewLauncher());
        this.cleanPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppDataSaver.setStatusBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                AppDataSaver.setNavigationBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                HomeActivity.this.cleanPopup = null;
            }
        });
    }

    /**
     * Deferred startup run by message 22. It marks the first resume as done, sets up the drawer,
     * desktop options and folder popup, starts the repeating messages, may queue the set-launcher
     * prompt, and ends with the home in its default state.
     */
    private void finishStartup() {
        this.firstResume = false;
        this.getDrawerController().setup();
        this.setupDesktopOption(AppDataStore.getPreferences());
        this.getFolderPopup().prepare();
        // Debug builds check the version every 5 short intervals and reset the clean counter every
        // 2; this must run before the two sends below read the delays, and being static, the
        // shorter values stay for later instances.
        if (Logger.isDebug) {
            long interval = TimeConstants.SHORT_INTERVAL;
            versionCheckDelay = 5L * interval;
            cleanCountResetDelay = interval * 2L;
        }

        this.registerReceivers();
        // The first version check and counter reset each wait a full period; after that both cases
        // reschedule themselves.
        this.handler.sendEmptyMessageDelayed(1, versionCheckDelay);
        this.handler.sendEmptyMessageDelayed(19, cleanCountResetDelay);
        // The set-launcher prompt: until its button was used, at most once an hour, while another
        // home screen is the default.
        AppPreferences prefs = AppPreferences.getInstance();
        if (!prefs.isPopSetLauncherEnable() && LauncherUtils.isIntervalPassed(prefs.getPopSetLauncherTimestamp(), TimeConstants.DEFAULT_INTERVAL)
                && !LauncherUtils.getSavedLauncher(this).equals(LauncherUtils.getCurrentLauncher(this))) {
            // Storing the time before sending 32 starts the one-interval wait before the prompt
            // can show again.
            prefs.setPopSetLauncherTimestamp(System.currentTimeMillis());
            this.handler.sendEmptyMessage(32);
        }
        // Only assigned here, so getAppSettings returns null until startup has finished.
        this.appSettings = AppSettings.getInstance();
        this.initFresco();
        // The page controller may have been paused by an onPause that came before startup
        // finished; it is resumed here in that case.
        if (pageController != null && pageController.isPaused()) {
            pageController.resume();
        }
        // The home is set up: the outer swipe to the left page is on, the search bar kept.
        this.showItemOptionDefault();
        this.showSearchBar();
    }

    /**
     * Shows the emoji popup anchored on the launcher root view, dimming the bars while it is
     * visible and restoring the desktop columns color when it goes away.
     */
    private void showEmojiPopup() {
        EmojiPopup popup = new EmojiPopup(this);
        popup.setListener(new EmojiPopupListener() {
            @Override
            public void onPopShow() {
                AppDataSaver.setStatusBarColor(HomeActivity.this, HomeActivity.this.getResources().getColor(R.color.black_50));
                AppDataSaver.setNavigationBarColor(HomeActivity.this, HomeActivity.this.getResources().getColor(R.color.black_50));
            }

            @Override
            public void onPopDismiss() {
                AppDataSaver.setStatusBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                AppDataSaver.setNavigationBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
            }
        });
        popup.show(this.getViewLauncher());
    }

    /**
     * True only when nothing layered is open: folder popup, item option, desktop edit mode, open
     * drawer, clean popup, boost popup, clean banner or a page controller popup. Any one of these
     * makes it false, so onBackPressed closes layers instead of leaving.
     */
    public boolean canHandleBack() {
        return this.getFolderPopup() != null && this.getFolderPopup().isShowing() ? false : (this.getItemOption() != null && this.getItemOption().isShowing() ? false : (this.getDesktop() != null && this.getDesktop().getInEditMode() ? false : (this.getDrawerController() != null && this.getDrawerController().getDrawer() != null && this.getDrawerController().isOpen ? false : (this.cleanPopup != null && this.cleanPopup.isShowing() ? false : (this.boostPopup != null && this.boostPopup.isShowing() ? false : (this.cleanBanner != null && this.cleanBanner.isShowing() ? false : pageController == null || !pageController.isShowingPopup()))))));
    }

    /**
     * Transition options built from the tapped view, passed to startActivity in launchApp; the
     * view may be null.
     */
    private Bundle getTransitionOptions(View sourceView) {
        return AppUtils.makeTransitionOptions(sourceView);
    }

    /**
     * Runs on each message 20. The package collection popup is shown only on a first launch and
     * only on non-tablet devices; its dismissal logs an analytics event with 1 or 0 for the upload
     * permission and switches on the page controller's guide.
     */
    private void showFirstLaunchGuide() {
        Logger.d("first launcher = " + this.firstLaunch);
        if (this.firstLaunch) {
            PackageCollectionPopup popup = new PackageCollectionPopup(this);
            popup.setListener(new EmojiPopupListener() {
                @Override
                public void onPopShow() {
                    AppDataSaver.setStatusBarColor(HomeActivity.this, HomeActivity.this.getResources().getColor(R.color.black_50));
                    AppDataSaver.setNavigationBarColor(HomeActivity.this, HomeActivity.this.getResources().getColor(R.color.black_50));
                }

                @Override
                public void onPopDismiss() {
                    AppDataSaver.setStatusBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                    AppDataSaver.setNavigationBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                    boolean isAllow = AppDataStore.getPreferences().isUploadAppsPermission();
                    long permission = isAllow ? 1L : 0L;
                    Analytics.logEvent("L_DeskTop", "PackageCollection", HomeActivity.this.getPackageName(), permission);
                    HomeActivity.this.pageController.showGuide = true;
                }
            });
            if (!DeviceUtils.isTablet()) {
                popup.show(this.getViewLauncher());
                // Cleared only after the popup is shown, so on a tablet the flag stays set and
                // later messages 20 check it again.
                this.firstLaunch = false;
            }
        }

    }

    /**
     * Returns the home to its resting state after a launch, resume or Back. A pending
     * skipNextResume is consumed first; otherwise the reset applies only while the outer pager
     * shows the desktop page: leave edit mode, else collapse or reopen a visible drawer, else jump
     * to the saved home page when not on desktop page 0.
     */
    private void onBackNavigation() {
        if (HomeActivity.skipNextResume) {
            HomeActivity.skipNextResume = false;
        } else if (this.homeViewPager.getCurrentItem() == 1) {
            this.getFolderPopup().hide();
            this.getItemOption().dismiss();
            if (this.getDesktop().getInEditMode()) {
                // A click on the current cell page is how edit mode is left here.
                this.getDesktop().getCurrentPage().performClick();
            } else if (this.getDrawerController().getDrawer() != null && this.getDrawerController().getDrawer().getVisibility() == View.VISIBLE) {
                if (this.getDrawerController().isExpanded()) {
                    this.getDrawerController().collapse();
                    // The desktop is back: its outer swipe on again, its search bar kept.
                    this.showItemOptionDefault();
                    this.showSearchBar();
                } else {
                    this.openDrawer();
                }
            } else if (this.getDesktop().getCurrentItem() != 0) {
                AppPreferences preferences = AppDataStore.getPreferences();
                this.getDesktop().setCurrentItem(preferences.getDesktopCurrentPosition());
            }
        }

    }

    /**
     * setupViewPager must run first because it inflates rootFrame, which every view getter
     * searches; bindDragHandles then sets searchView, which later calls such as showSearchBar rely
     * on.
     */
    private void setupHome() {
        this.setupViewPager();
        this.bindDragHandles();
        this.setupWidgetHost();
        this.loadDesktopIcons();
        this.applyTheme();
        this.listenKeyboardVisibility();
        this.requestConfig();
    }

    /**
     * Fetches remote config and stores a non-empty gameUrl in preferences. A malformed envelope is
     * logged and the model is still checked with whatever fields were set before the failure; any
     * other failure is only logged.
     */
    private void requestConfig() {
        try {
            Logger.i("--> request config ");
            ConfigRequest request = new ConfigRequestImpl();
            request.prepare();
            request.execute(new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("config content :" + response);
                    ResponseModel model = new ResponseModel();

                    try {
                        JSONObject json = new JSONObject(response);
                        model.code = json.getInt("code");
                        model.msg = json.getString("msg");
                        model.result = json.getString("result");
                    } catch (JSONException ex) {
                        Logger.e(ex);
                    }

                    if (model.success()) {
                        Logger.d("init response :" + model.result);
                        //保存gameUrl
                        try {
                            JSONObject config = new JSONObject(model.result);
                            String gameUrl = config.optString("gameUrl");
                            if (!TextUtils.isEmpty(gameUrl)) {
                                AppPreferences.getInstance().setLauncherGameUrl(gameUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.w(" Request Init Config failed!");
                    }

                }

                @Override
                public void onFailure() {
                    Logger.w(" Request Init Config failed!");
                }
            });
        } catch (Exception ex) {
            Logger.w("init config :" + ex);
        }

    }

    /**
     * Sets up the option view and registers this activity as its listener; the lock state from
     * preferences is applied 100 ms later through a post on the view itself.
     */
    private void setupDesktopOption(final AppPreferences prefs) {
        this.getDesktopOption().setup();
        this.getDesktopOption().setDesktopOptionViewListener(this);
        this.getDesktopOption().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.getDesktopOption().setLocked(prefs.isDesktopLock());
            }
        }, 100L);
    }

    /**
     * Fresco.initialize receives the application context, so the image pipeline does not hold on
     * to this activity.
     */
    private void initFresco() {
        if (!frescoInitialized) {
            Fresco.initialize(this.getApplication().getApplicationContext());
            frescoInitialized = true;
        }

    }

    /**
     * Builds the outer pager: rootFrame and the left page are inflated with attachToRoot false
     * because HomePagerAdapter adds them itself. The draw listener that triggers
     * handleLaunchExtras is attached in a post, so it is installed after the pager has been laid
     * out.
     */
    private void setupViewPager() {
        this.homeViewPager = this.findViewById(R.id.home_vp);
        // The outer pager starts with scrolling stopped; positionItemOption turns scrolling on (once
        // the home is set up and when the drawer closes) and openDrawer turns it off again.
        this.homeViewPager.setStopSccroll(true);
        this.rootFrame = (ItemOptionView) LayoutInflater.from(this).inflate(R.layout.view_home, this.homeViewPager, false);
        this.drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // A ViewTreeObserver does not allow removing an OnDrawListener while draw
                // listeners are being dispatched, so the removal and the launch-extras handling
                // are posted 100 ms later instead of being done inside onDraw. Frames drawn
                // before then post more runnables; only the first one runs.
                HomeActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HomeActivity.this.drawListener == null) {
                            return;
                        }
                        HomeActivity.this.rootFrame.getViewTreeObserver().removeOnDrawListener(HomeActivity.this.drawListener);
                        HomeActivity.this.drawListener = null;
                        HomeActivity.this.handleLaunchExtras();
                    }
                }, 100L);
            }
        };
        this.homeViewPager.post(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.homeViewPager.getViewTreeObserver().addOnDrawListener(HomeActivity.this.drawListener);
            }
        });
        // Tapping this icon only clears allowNotify; enableNotifyEnter sets it back.
        this.notifyEnterIcon = this.findViewById(R.id.iv_notify_enter);
        this.notifyEnterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HomeActivity.this.allowNotify) {
                    return;
                }
                HomeActivity.this.allowNotify = false;
            }
        });
        this.leftPage = LayoutInflater.from(this).inflate(R.layout.page_left,  this.homeViewPager, false);
        // HomeHelper receives the left page view and this activity; its init runs later from
        // handleLaunchExtras.
        this.homeHelper = new HomeHelper(this.leftPage, this);
        this.pageViews.add(this.leftPage);
        this.pageViews.add(this.rootFrame);
        this.homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HomeActivity.this.lastPage = HomeActivity.this.selectedPage;
                HomeActivity.this.selectedPage = position;
                if (HomeActivity.this.lastPage == 0 && HomeActivity.this.selectedPage == 1) {
                    HomeActivity.this.getHomeHelper().onLeftPageHidden();
                }

                if (HomeActivity.this.selectedPage == 0 && HomeActivity.this.lastPage == 1) {
                    HomeActivity.this.getHomeHelper().onLeftPageShown();
                }

                if (HomeActivity.this.selectedPage != 1 && HomeActivity.this.lastPage == 1) {
                    HomeActivity.this.onAppDrawerHidden();
                }

                if (HomeActivity.this.selectedPage == 1 && HomeActivity.this.lastPage != 1) {
                    if (HomeActivity.this.getDesktop().getCurrentItem() == 0) {
                        HomeActivity.this.onSearchPageShown();
                    }

                    if (HomeActivity.this.getDesktop().isDragging()) {
                        HomeActivity.this.showBannerOpen();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.homeViewPager.setAdapter(new HomePagerAdapter());
        this.homeViewPager.setSubViewPager(this.getDesktop());
        // Starts on index 1 so the desktop, not the left page, is what the user sees first.
        this.homeViewPager.setCurrentItem(1);
    }

    /**
     * Uses the application context for the widget host; both static fields are replaced each time
     * an activity is created, and startListening lets the host receive widget updates.
     */
    private void setupWidgetHost() {
        appWidgetManager = AppWidgetManager.getInstance(this);
        widgetHost = new LauncherWidgetHost(this.getApplicationContext(), R.id.app_widget_host);
        widgetHost.startListening();
    }

    /**
     * Initializes the left-page helper, then, when a notification click is pending, acts one
     * second later: it starts the intent LauncherUtils builds, or, for type 5 with no intent,
     * opens the cleaner. All three extras are reset afterwards, so a repeat call does nothing new.
     */
    private void handleLaunchExtras() {
        this.homeHelper.init();
        if (this.notifyClickType != 0) {
            LauncherUtils.handleNotifyClick(this.notifyClickType);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent notifyIntent = LauncherUtils.getNotifyIntent(HomeActivity.this, HomeActivity.this.wallpaperPackage, HomeActivity.this.notifyClickType, HomeActivity.this.iconId);
                    if (notifyIntent != null) {
                        HomeActivity.this.startActivity(notifyIntent);
                        HomeActivity.this.overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
                    } else if (HomeActivity.this.notifyClickType == 5) {
                        HomeActivity.this.showCleaner(false, false);
                    }

                    HomeActivity.this.notifyClickType = 0;
                    HomeActivity.this.iconId = -1;
                    HomeActivity.this.wallpaperPackage = "";
                }
            }, 1000L);
        }

    }

    /**
     * Restores the normal desktop chrome after edit mode: search bar visible, option view faded
     * out, and indicator, dock and top bar animated back in.
     */
    @Override
    public void onDesktopShown() {
        this.searchView.setVisibility(View.VISIBLE);
        AppUtils.fadeOut(100L, this.getDesktopOption());
        if (this.getDesktop().getCurrentItem() == 0) {
            this.onSearchPageShown();
        }
        this.animateIndicator(true);
        this.animateDock(true);
        this.animateTopBar(true);
    }

    /**
     * Marks the banner open, pauses it and queues one message 17 after bannerDelay to advance it;
     * without a banner widget only the flag changes.
     */
    public void showBannerOpen() {
        Logger.d("banner is open !!!!");
        this.bannerOpen = true;
        if (this.bannerWidget != null) {
            this.bannerWidget.pauseBanner();
            this.handler.sendEmptyMessageDelayed(17, bannerDelay);
        }

    }

    /**
     * Pauses the page controller along with the activity; onResume and finishStartup resume it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pageController != null) {
            pageController.pause();
        }

    }

    /**
     * Opens the system app details screen for APP items that have a component; other item types
     * and component-less intents do nothing. Any exception, such as no activity to handle the
     * settings intent, shows the uninstalled toast.
     */
    public final void openAppInfo(@NonNull Item item) {
        if (item._type == Item.Type.APP) {
            try {
                ComponentName component = item._intent.getComponent();
                Intent intent;
                if (component != null) {
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + component.getPackageName()));
                    this.startActivity(intent);
                }
            } catch (Exception ex) {
                AppUtils.showToast(this, R.string.toast_app_uninstalled);
            }
        }

    }

    /**
     * Lets the next tap on the notify entry icon act again.
     */
    public void enableNotifyEnter() {
        this.allowNotify = true;
    }

    /**
     * A new launch intent re-reads the extras, keeping older values for absent keys, and handles
     * them right away, since the draw listener path runs only once per activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.readIntentExtras(intent.getExtras());
        this.handleLaunchExtras();
    }

    /**
     * Highlights the cell where the item sat, on the current desktop page or in the dock, deletes
     * the item from the store, and for widgets frees the widget id from the host; a failure while
     * freeing the id is only printed.
     */
    public final void removeItem(@NonNull Item item) {
        Desktop desktop = this.getDesktop();
        if (ItemLocation.Desktop.equals(item._location)) {
            desktop.highlightCell(desktop.getCurrentPage().findCell(new Point(item._x, item._y)), true);
        } else {
            Dock dock = this.getDock();
            dock.highlightCell(dock.findCell(new Point(item._x, item._y)), true);
        }

        itemStore.deleteItem(item, true);

        try {
            if (Item.Type.WIDGET.equals(item.getType()) && widgetHost != null) {
                widgetHost.deleteAppWidgetId(item.getWidgetValue());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts the app's launch intent with transition options from the tapped view and then resets
     * the home through onBackNavigation; nothing happens when the app's package is the hard-coded
     * one compared here. A failed start shows the uninstalled toast.
     */
    public final void launchApp(@NonNull Context context, @NonNull App app, @Nullable View sourceView) {
        if (app != null && "live.wallpaper.neon.animal".equals(app._packageName)) {
        } else {
            try {
                context.startActivity(AppUtils.getLaunchIntent(app), this.getTransitionOptions(sourceView));
                this.onBackNavigation();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showToast(context, R.string.toast_app_uninstalled);
            }

        }
    }

    /**
     * Flags the next resume to be skipped so returning from the editor does not reset the desktop.
     */
    public final void showItemEditor(@NonNull Item item) {
        skipNextResume = true;
        AppDataStore.getItemEditor().open(this, item);
    }

    /**
     * Calls positionItemOption with no view and a 0,0 point, so the stored touch point becomes 0,0
     * and the outer swipe is switched on.
     */
    public final void showItemOptionDefault() {
        this.positionItemOption(null, 0, 0);
    }

    /**
     * Acts only while the drawer controller exists and is not open. The touch point is taken as
     * given when both coordinates are positive or no view is passed; otherwise it is the view's
     * center in the window, raised by half of 14 dp when an app label shows, minus the drawer's
     * top padding. Example: a 80x100 view at 100,400 gives 140,450; with a label on a 3x screen
     * (42 px) it becomes 429, and with 24 px padding 405.
     */
    public final void positionItemOption(View sourceView, int x, int y) {
        int[] loc;
        if (getDrawerController() != null && !getDrawerController().isOpen) {
            if (x > 0 && y > 0 || sourceView == null) {
                this.touchX = x;
                this.touchY = y;
            } else {
                loc = new int[2];
                sourceView.getLocationInWindow(loc);
                this.touchX = loc[0];
                this.touchY = loc[1];
                this.touchX = (int)(this.touchX + sourceView.getWidth() / 2.0F);
                this.touchY = (int)(this.touchY + sourceView.getHeight() / 2.0F);
                AppItemView itemView = null;
                if (sourceView instanceof AppItemView) {
                    itemView = (AppItemView)sourceView;
                }

                if (itemView != null && itemView.getShowLabel()) {
                    this.touchY = (int)(this.touchY - AppUtils.dpToPx(14.0F) / 2.0F);
                }

                this.touchY -= this.getDrawerController().getPaddingTop();
            }

            this.getDrawerController().setPosition(this.touchX, this.touchY);
            // Both system bar backgrounds switch to the drawer background color while the drawer
            // is positioned.
            this.getNavigationFrame().setBackgroundColor(AppDataStore.getPreferences().getDrawerBackgroundColor());
            this.getStatusFrame().setBackgroundColor(AppDataStore.getPreferences().getDrawerBackgroundColor());
            Logger.d("current page = " + this.getDesktop().getCurrentItem());
            if (this.getDesktop().getCurrentItem() == 0) {
                this.onAppDrawerHidden();
            }

            hideSearchBar();
            // Turns the outer pager's swipe on; openDrawer turns it off again.
            this.homeViewPager.setStopSccroll(false);
        }
    }

    /**
     * Opens the app list with the given id; a RESULT_OK answer under 9847 refreshes the quick apps
     * in the clean fragment.
     */
    public void openAppList(int guideItemId) {
        Intent intent = new Intent(this, AppListActivity.class);
        intent.putExtra("param_name", guideItemId);
        this.startActivityForResult(intent, 9847);
    }

    public void openEmoji(boolean returnResult) {
        this.openActivity(EmojiActivity.class);
    }

    /**
     * Passes the URL under the "url" extra to GameActivity with the slide-in transition.
     */
    public void openGame(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        this.startActivityWithExtras(GameActivity.class, bundle);
    }

    /**
     * Stored for banner control by showBannerOpen and closeBanner; passing null turns both into
     * flag-only calls.
     */
    public void setBannerWidget(BannerWidget bannerWidget) {
        this.bannerWidget = bannerWidget;
    }

    /**
     * Plain start of the given activity with the slide-in transition and no extras.
     */
    @Override
    public void openActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    /**
     * Switches off the outer pager's swipe so horizontal drags stay inside the drawer, keeps the
     * search bar visible, expands the drawer from the touch point stored by positionItemOption,
     * and sets both bars to the desktop columns color.
     */
    public final void openDrawer() {
        if(!this.getDrawerController().isOpen) {
            return;
        }
        if (this.getDesktop().getCurrentItem() == 0) {
            this.onSearchPageShown();
        }
        if (this.getDesktop().isDragging()) {
            this.showBannerOpen();
        }

        this.homeViewPager.setStopSccroll(true);
        showSearchBar();
        this.getDrawerController().expand(this.touchX, this.touchY);
        AppDataSaver.setStatusBarColor(this, AppDataStore.getPreferences().getDesktopColumnsColor());
        AppDataSaver.setNavigationBarColor(this, AppDataStore.getPreferences().getDesktopColumnsColor());
    }

    /**
     * Opens the clean banner unless a cleaner is already showing, closing any boost or clean popup
     * first. inline decides whether the bars are dimmed and where message 18 sends the result; the
     * bar-restoring dismiss listener is attached only when showRate is true.
     */
    public void showCleaner(boolean showRate, boolean inline) {
        if (!this.cleanerShowing) {
            if (this.boostPopup != null && this.boostPopup.isShowing()) {
                this.boostPopup.dismiss();
            }

            if (this.cleanPopup != null && this.cleanPopup.isShowing()) {
                this.cleanPopup.dismiss();
            }
            this.cleanInline = inline;
            this.cleanerShowing = true;
            this.cleanBanner = new CleanBanner(this);
            if(!inline) {
                AppDataSaver.setStatusBarColor(this, this.getResources().getColor(R.color.black_50));
                AppDataSaver.setNavigationBarColor(this, this.getResources().getColor(R.color.black_50));
            }
            this.cleanBanner.showAt(this.getViewLauncher());
            if (showRate) {
                this.cleanBanner.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        AppDataSaver.setStatusBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                        AppDataSaver.setNavigationBarColor(HomeActivity.this, AppPreferences.getInstance().getDesktopColumnsColor());
                    }
                });
            }
        }

    }

    /**
     * Like the other view getters, this runs findViewById on rootFrame at each call, so nothing is
     * cached and the result is null before setupViewPager has run or when the id is absent.
     */
    public final AppDrawerController getDrawerController() {
        return this.rootFrame.findViewById(R.id.appDrawerController);
    }

    public AppSettings getAppSettings() {
        return this.appSettings;
    }

    public void showSearchBar() {
        this.searchView.setVisibility(View.VISIBLE);
    }

    public final Desktop getDesktop() {
        return this.rootFrame.findViewById(R.id.desktop);
    }

    /**
     * The indicator slides in only when the grid preference is on and show is true; every other
     * case fades it out.
     */
    public final void animateIndicator(boolean show) {
        if (AppDataStore.getPreferences().isDesktopShowGrid() && show) {
            AppUtils.slideIn(100L, this.getPageIndicator());
            this.getPageIndicator().invalidate();
        } else {
            AppUtils.fadeOut(100L, this.getPageIndicator());
        }

    }
    public final PagerIndicator getPageIndicator() {
        return this.rootFrame.findViewById(R.id.desktopIndicator);
    }

    /**
     * With the dock enabled it slides in when showing and fades in otherwise; with the dock
     * disabled it fades out whatever show is.
     */
    public final void animateDock(boolean show) {
        AppPreferences prefs = AppDataStore.getPreferences();
        if (prefs.isDockEnabled() && show) {
            AppUtils.slideIn(100L, this.getDock());
        } else if (prefs.isDockEnabled()) {
            AppUtils.fadeIn(100L, this.getDock());
        } else {
            AppUtils.fadeOut(100L, this.getDock());
        }

    }
    public final DesktopOptionView getDesktopOption() {
        return this.rootFrame.findViewById(R.id.desktop_option);
    }

    public final void animateAllBars() {
        this.animateTopBar(true);
        this.animateDock(true);
        this.animateIndicator(true);
    }

    public final Dock getDock() {
        return this.rootFrame.findViewById(R.id.dock);
    }

    public final void animateTopBar(boolean show) {
        AppPreferences prefs = AppDataStore.getPreferences();
        if (prefs.isSearchBarEnabled() && show) {
            int page = this.currentPage;
        } else {
            prefs.isSearchBarEnabled();
        }
    }
    public final FolderPopupView getFolderPopup() {
        return this.rootFrame.findViewById(R.id.groupPopup);
    }

    /**
     * Lets other code post the message codes handled above; message 18 in particular needs a Long
     * clean size in obj.
     */
    public Handler getHandler() {
        return this.handler;
    }

    public final FrameLayout getRootFrame() {
        return this.rootFrame;
    }

    /**
     * Passes the current desktop page index to the preference setter named
     * setActiveReportTimestamp.
     */
    @Override
    public void onDesktopPageChanged() {
        int index = this.getDesktop().getCurrentItem();
        AppPreferences prefs = AppDataStore.getPreferences();
        prefs.setActiveReportTimestamp(index);
    }

    public final CanStopScrollViewPager getViewPager() {
        return this.homeViewPager;
    }

    public final ItemOptionView getItemOption() {
        return this.rootFrame.findViewById(R.id.item_option);
    }

    /**
     * Root view of the activity layout; every popup here is shown anchored on it.
     */
    public final View getViewLauncher() {
        return this.findViewById(R.id.view_launcher);
    }

    public HomeHelper getHomeHelper() {
        return this.homeHelper;
    }

    /**
     * Prepares edit mode: the search bar is removed from the layout (GONE), the desktop option
     * view slides in, and the indicator, dock and top bar are hidden.
     */
    @Override
    public void onDesktopHidden() {
        if (this.notifyEnterIcon.getVisibility() == View.VISIBLE) {
            this.onAppDrawerHidden();
        }

        this.searchView.setVisibility(View.GONE);
        AppUtils.slideIn(100L, this.getDesktopOption());
        this.animateIndicator(false);
        this.animateDock(false);
        this.animateTopBar(false);
    }

    @Override
    public void onOpenFeature() {
        (new OpenSettingsAction(this)).execute();
    }

    /**
     * Applies appearance preferences to the bars and backgrounds; the fullscreen window flag is
     * only added when the preference is on and is not cleared here.
     */
    public final void applyTheme() {
        this.animateAllBars();
        AppPreferences prefs = AppDataStore.getPreferences();
        if (prefs.isDesktopFullscreen()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.getDesktop().setBackgroundColor(prefs.getDesktopBackgroundColor());
        this.getDock().setBackgroundColor(prefs.getDockBackgroundColor());
        this.getStatusFrame().setBackgroundColor(prefs.getDesktopColumnsColor());
        this.getNavigationFrame().setBackgroundColor(prefs.getDesktopColumnsColor());
    }

    public final View getNavigationFrame() {
        return this.findViewById(R.id.navigation_frame);
    }

    public final View getStatusFrame() {
        return this.findViewById(R.id.status_frame);
    }

    /**
     * A widget add request from the desktop starts the system widget picker.
     */
    @Override
    public void onWidgetAddRequested() {
        this.startWidgetPick();
    }

    /**
     * Moves the outer pager: 0 is the left page and 1 is the desktop.
     */
    public void setPage(int page) {
        this.homeViewPager.setCurrentItem(page);
    }

    public void onAppDrawerHidden() {
    }

    /**
     * INVISIBLE keeps the search bar's layout space, unlike the GONE used during edit mode, so the
     * views below do not shift.
     */
    public void hideSearchBar() {
        this.searchView.setVisibility(View.INVISIBLE);
    }

    /**
     * Results without data are dropped first, cancellations included. RESULT_OK results are routed
     * by request code: 9847 quick apps, 9848 picked widget, 25717 configured widget, 25718 clock
     * widget binding, 9856 theme position, and 9857 and 9858 clean sizes, which default to 0. Any
     * other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        Logger.i("requestcode = " + requestCode + "  result code = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            try {
                int appId;
                switch(requestCode) {
                    case 9847:
                        this.getHomeHelper().getCleanFragment().refreshQuickApps();
                        return;
                    case 9848:
                        this.handleWidgetConfigResult(data);
                        return;
                    case 25717:
                        this.addWidgetToDesktop(data);
                        return;
                    case 25718:
                        AppWidgetManager manager = AppWidgetManager.getInstance(BpApplication.getInstance().getApplicationContext());
                        ComponentName provider = new ComponentName(BpApplication.getInstance().getApplicationContext(), ClockWidgetProvider.class);
                        appId = data.getExtras().getInt("appWidgetId", -1);
                        // Binds the clock widget provider to the returned widget id through the
                        // application-wide widget manager.
                        manager.bindAppWidgetIdIfAllowed(appId, provider);
                        return;
                    case 9856:
                        appId = data.getIntExtra("position", 0);
                        if (this.homeHelper.getThemeFragment() != null) {
                            this.homeHelper.getThemeFragment().selectPosition(appId);
                        }
                        return;
                    case 9857:
                        long cleanSize = data.getLongExtra("cleansize", 0L);
                        this.getHomeHelper().getCleanFragment().showBoostResult(cleanSize);
                        return;
                    case 9858:
                        long junkSize = data.getLongExtra("cleansize", 0L);
                        this.getHomeHelper().getCleanFragment().showJunkResult(junkSize);
                        return;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // A cancelled pick or configure step that returns its widget id gives the id back
                // to the host so it is not left allocated.
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    int appWidgetId = data.getIntExtra("appWidgetId", -1);
                    if (appWidgetId != -1) {
                        widgetHost.deleteAppWidgetId(appWidgetId);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * When nothing is layered, the page controller gets the first chance to consume Back before
     * the default handling; otherwise Back resets the home state and closes the cleaner popups and
     * banner.
     */
    @Override
    public void onBackPressed() {
        if (this.canHandleBack()) {
            if(pageController != null && pageController.consumeBack()){
                return;
            }
            super.onBackPressed();
        } else {
            this.onBackNavigation();
            this.dismissPopups();
        }
    }

    /**
     * Order matters: extras are read before the views exist, the first-start flag is read before
     * setupHome clears it, and the content view is set before setupHome inflates into it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("home activity oncreate");
        PushHelper.init(this, this.getIntent());
        this.readIntentExtras(this.getIntent().getExtras());
        this.firstLaunch = AppDataStore.getPreferences().isFirstStart();
        this.pageController = new PageController(this);
        if (this.firstLaunch) {
            this.pageController.showGuide = true;
        }

        holder.setInstance(this);
        this.setContentView(R.layout.view_launcher);
        AppDataStore.getAppManager().attach(this);
        itemStore = AppDataStore.getItemStore();
        // Lays content out behind the status and navigation bars; applyTheme then colors the
        // status and navigation frames to fill those areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        this.setupHome();
    }

    /**
     * Releases everything the instance registered: widget listening, receivers, page controller,
     * desktop resources, the current-activity pointer, app manager listeners and open popups.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("home activity destroy!!!");
        if(widgetHost != null) {
            widgetHost.stopListening();
        }
        instance = null;
        if(updateReceiver != null) {
            // unregisterReceiver throws for a receiver that was never registered; these fields are
            // only non-null after registerReceivers registered them.
            this.unregisterReceiver(this.updateReceiver);
        }

        if(iconReceiver != null) {
            this.unregisterReceiver(this.iconReceiver);
        }

        if(quickListReceiver != null) {
            this.unregisterReceiver(this.quickListReceiver);
        }

        if (pageController != null) {
            pageController.destroy();
        }
        if(getDesktop() != null){
            getDesktop().release();
        }
        BpApplication.setCurrentActivity(null);
        AppDataStore.getAppManager().clearListeners();
        this.dismissPopups();
        // Pending startup, version checks and other messages die with this instance.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Publishes this activity as current. The first resume schedules finishStartup one second
     * later; later resumes refresh apps when the application has not started, hide the drawer
     * state off the desktop page, reset the home and resume the page controller. Both paths start
     * the service launcher and schedule the alarm service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BpApplication.setCurrentActivity(this);
        instance = this;
        if (this.firstResume) {
            this.handler.sendEmptyMessageDelayed(22, 1000L);
            ServiceLauncher.launch(this);
            AlarmService.schedule(this);
        } else {
            if (!BpApplication.appStarted) {
                AppDataStore.getAppManager().refreshApps();
            }

            if (this.homeViewPager.getCurrentItem() != 1) {
                this.onAppDrawerHidden();
            }

            this.onBackNavigation();
            if (pageController != null) {
                pageController.resume();
            }
            ServiceLauncher.launch(this);
            AlarmService.schedule(this);
        }
    }

    /**
     * Restarts widget updates each time the activity becomes visible; onDestroy stops them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (widgetHost != null) {
            widgetHost.startListening();
        }
        instance = this;
    }

    @Override
    public void openThemeList() {
        this.openActivity(ThemeListActivity.class);
    }

    /**
     * Clears the first-start preference, registers the load listener and either triggers a fresh
     * app load behind a loading message or, if apps are already loaded, refreshes the desktop and
     * dock directly.
     */
    protected void loadDesktopIcons() {
        if (AppDataStore.getPreferences().isFirstStart()) {
            AppDataStore.getPreferences().setFirstStart(false);
        }

        AppDataStore.getAppManager().addFilterListener(new AppFilterListener() {
            @Override
            public boolean onAppsLoaded(List<App> allApps) {
                // Each finished load redraws the desktop and dock and ends the loading state
                // before the guide message is queued.
                HomeActivity.this.getDesktop().refresh();
                HomeActivity.this.getDock().refresh();
                HomeActivity.this.onLoadFinished();
                // The first start's guide follows the first load (showFirstLaunchGuide checks the flag).
                HomeActivity.this.handler.sendEmptyMessage(20);
                Logger.d("icon load finish time : " + System.currentTimeMillis());
                return false;
            }
        });
        AppDataStore.getAppManager().addChangeListener(new AppChangeListener() {
        });
        if (!AppDataStore.getAppManager().loaded) {
            this.showLoading(this.getString(R.string.loading_desktop));
            AppDataSaver.saveApps(AppExecutor.getInstance());
            AppListManager.getInstance(AppExecutor.getInstance()).reloadApps(100);
        } else {
            this.getDesktop().refresh();
            this.getDock().refresh();
        }

    }

    /**
     * Wires the rootFrame controls after inflation: drag handles, dock owner, search bar, desktop
     * listener and page indicator, and the drawer indicator. The search bar stays hidden (GONE)
     * while the desktop is in edit mode.
     */
    protected void bindDragHandles() {
        (new DragHandleBinder()).bind(this, this.rootFrame.findViewById(R.id.leftDragHandle),
                this.rootFrame.findViewById(R.id.rightDragHandle), this.getItemOption());
        this.getDock().setHome(this);
        this.searchView = this.rootFrame.findViewById(R.id.rl_search);
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("L_Notification", "search click", null, 0L);
                if (LauncherUtils.isSearchAvailable(BpApplication.getCurrentActivity())) {
                    BpApplication.getCurrentActivity().openActivity(SearchActivity.class);
                }

            }
        });
        this.getDesktop().setDesktopEditListener(this);
        this.getDesktop().setPageIndicator(this.getPageIndicator());
        this.getPageIndicator().setMode(0);
        this.getPageIndicator().setExtraPageNum(1);
        final AppPreferences prefs = AppDataStore.getPreferences();
        this.getDesktop().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HomeActivity.this.previousPage = HomeActivity.this.currentPage;
                HomeActivity.this.currentPage = HomeActivity.this.getDesktop().getCurrentItem();
                HomeActivity.this.getDesktopOption().setHomePageSelected(position == prefs.getDesktopCurrentPosition());
                if (!HomeActivity.this.getDesktop().getInEditMode()) {
                    HomeActivity.this.searchView.setVisibility(View.VISIBLE);
                    if (HomeActivity.this.currentPage == 0) {
                        HomeActivity.this.onSearchPageShown();
                    }

                    if (HomeActivity.this.currentPage != 0) {
                        HomeActivity.this.onAppDrawerHidden();
                    }
                } else {
                    HomeActivity.this.searchView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        (new DrawerIndicatorBinder(this, this.findViewById(R.id.appDrawerIndicator))).bind(this.getDrawerController());
    }

    @Override
    public void onDeletePage() {
        if (this.getDesktop().isPageEmpty()) {
            this.getDesktop().deletePage();
        } else {
            DialogUtils.showConfirmDialog(this, this.getString(R.string.remove), "This page is not empty. Those items will also be removed.", new b.a.a.f_2.m() {
                public void a(@NonNull b.a.a.f_2 dialog, @NonNull b.a.a.b_2 which) {
                    HomeActivity.this.getDesktop().deletePage();
                }
            });
        }

    }

    /**
     * Resumes the banner's own scrolling, clears the open flag and removes any queued message 17;
     * without a banner widget nothing changes, the flag included.
     */
    public void closeBanner() {
        Logger.d("banner is close !!!!");
        if (this.bannerWidget != null) {
            this.bannerOpen = false;
            this.bannerWidget.resumeBanner();
            this.handler.removeMessages(17);
        }

    }

    public void onSearchPageShown() {
    }

    static {
        // Default delays: the version check repeats every 3 intervals, the clean result counter resets
        // every interval, and banner auto-scroll starts 1 s after opening.
        long interval = TimeConstants.DEFAULT_INTERVAL;
        versionCheckDelay = 3L * interval;
        bannerDelay = 1000L;
        cleanCountResetDelay = interval;
        // Filters are static and shared; the package filter needs the "package" data scheme
        // because package broadcasts carry package: URIs and a filter without a scheme would not
        // match them.
        packageFilter = new IntentFilter();
        shortcutFilter = new IntentFilter();
        iconChangeFilter = new IntentFilter();
        quickListFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        packageFilter.addDataScheme("package");
        shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        iconChangeFilter.addAction("action_icon_change");
        quickListFilter.addAction("action_quick_app_list_close");
        quickListFilter.addAction("action_quick_app_list_open");
    }

    /**
     * Serves the two fixed views from pageViews; instantiateItem adds the view to the container
     * and returns the view itself as the key, so isViewFromObject can compare by identity.
     */
    private class HomePagerAdapter extends PagerAdapter {
        private HomePagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return HomeActivity.this.pageViews.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(HomeActivity.this.pageViews.get(position));
            return HomeActivity.this.pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Holds no state of its own; both methods go straight to the static instance field, and the
     * private constructor leaves the static holder field as its only instance.
     */
    public static final class HomeActivityHolder {
        public final HomeActivity getInstance() {
            return HomeActivity.instance;
        }

        public final void setInstance(@Nullable HomeActivity activity) {
            HomeActivity.instance = activity;
        }

        private HomeActivityHolder() {
        }
    }
}
