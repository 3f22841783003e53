/*
 * Runs a screen built around a horizontal, page-snapping carousel of wallpapers, with the selected
 * one previewed on a Cocos2d-x GL surface, plus reward-ad unlocking, applying, banner and
 * interstitial ads, a category panel and an exit recommendation. WallpaperLoader delivers lists
 * into loadWallpapers, which creates WallpaperPreloadTask objects for live types. Task progress
 * and completion come back through WallpaperTaskListener, and a load_sence broadcast reports
 * through onReplaceEnd when the native side has swapped resources. currentIndex is shared with the
 * helper runnables, so async updates only touch the selected page. Apply results come back through
 * onActivityResult and end in onApplySuccess.
 */
package com.bp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.activity.adapter.ClassifyAdapter;
import com.bp.activity.adapter.ResPreAdapter;
import com.bp.ads.BannerAdHelper;
import com.bp.ads.InterstitialAdHelper;
import com.bp.coc.extra.CustomCocos2dxLayerActivity;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.j.prefs.AppPreferences;
import com.bp.core.store.AppDataStore;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.launcher.activity.StaticWallpaperActivity;
import com.bp.data.net.base.AppContextHolder;
import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.g.AppConstants;
import com.bp.listener.EmojiPopupListener;
import com.bp.listener.UnlockListener;
import com.bp.loader.WallpaperLoader;
import com.bp.model.ClassifyModel;
import com.bp.model.RecommdModel;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.widget.WallpaperLayoutManager;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.module.themestore.data.ThemeRepository;
import com.bp.request.ApiRequest;
import com.bp.request.ExitRecommendRequest;
import com.bp.request.ImageLoader;
import com.bp.request.MoreDataRequest;
import com.bp.request.PostRequest;
import com.bp.util.Analytics;
import com.bp.util.DensityUtils;
import com.bp.util.DeviceUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.NetworkUtils;
import com.bp.util.PrefsUtils;
import com.bp.util.ToastUtils;
import com.bp.util.WallpaperUtils;
import com.bp.util.billing.BillingUtils;
import com.bp.util.push.PushUtils;
import com.bp.widget.BannerDecoration;
import com.bp.widget.ExitRecomDialog;
import com.bp.widget.MoreContainer;
import com.bp.widget.PageSnapHelper;
import com.bp.widget.PopMark;
import com.bp.widget.PopVersionUpdate;
import com.bp.widget.SnapHelper;
import com.bp.widget.VerticListItemDecoration;
import com.bp.widget.YFloatingButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chengang.library.TickView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lib.mvp.core.BaseView;
import lib.mvp.core.RxLifecycleUtils;
import lib.mvp.core.observer.BaseObserver;
import live.wallpaper.neon.animal.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMainActivity extends CustomCocos2dxLayerActivity implements View.OnClickListener,
        BaseView {
    /**
     * Set by the static initializer below; when false, onStartCreateView shows a toast and throws
     * before any other setup runs.
     */
    private static boolean nativeLoaded;
    // ---------- 字段定义区 ----------
    // 轮播 / 适配相关
    private ResPreAdapter bannerAdapter;
    private LinearLayoutManager bannerLayoutManager;
    /**
     * Carousel data backing bannerAdapter; loadWallpapers appends to it or replaces it, and snap
     * positions index into it modulo its size.
     */
    private List<WallpaperModel> wallpaperList = new ArrayList<>();
    /**
     * Queue of live-wallpaper preload tasks not yet ready; onReplaceEnd starts them one at a time
     * from the head, and onDestroy cancels the rest and sets this to null, which makes later
     * loadWallpapers calls return early.
     */
    private ArrayList<WallpaperPreloadTask> preloadTasks = new ArrayList<>();
    /**
     * Non-reload batches from the loader collect here and are passed to loadWallpapers, which
     * clears this list after appending them.
     */
    private List<WallpaperModel> pendingWallpapers = new ArrayList<>();

    private Handler mainHandler = new Handler();
    /**
     * True once the first-start hint scroll has fired; onWallpaperSelected consumes it so the hint
     * is not treated as a real selection, and any touch on the carousel clears it.
     */
    private boolean scrolled;


    // Ad & 计费
    private RewardAdManager unlockManager;
    private FrameLayout rewardAdContainer;
    private ViewGroup bannerContainer;
    private RelativeLayout aplayLayout;
    private RelativeLayout unlockLayout;
    private FrameLayout loadingContainer;
    private InterstitialAd interstitialAd;

    // 弹窗 / 对话框
    private ProgressDialog loadingDialog;
    private UnlockCallback unlockListener;
    private PopMark popMark;
    /**
     * Set when the rating popup reports it has shown, so showPopMark shows it at most once per
     * activity instance.
     */
    private boolean popMarkShown = false;
    private ExitRecomDialog exitDialog;
    private ImageView faqButton;

    // 分类相关视图
    private RecyclerView classifyRecycler;
    private List<ClassifyModel> classifyList = new ArrayList<>();
    private ClassifyAdapter classifyAdapter;
    private MoreContainer moreContainer;
    private TextView moreButton = null;                 // 更多入口
    private View blackBackground;
    private CircleImageView typeImage;
    private YFloatingButton floatingButton;

    // 加载状态
    RelativeLayout progressLayout;
    /**
     * These progress views and currentIndex are package-private because ProgressUpdateRunnable and
     * ApplyWallpaperRunnable in this package read and write them directly.
     */
    ProgressBar progressBar;
    TextView progressText;
    private RelativeLayout loadingLayout;
    private AlphaAnimation fadeAnimation;
    private ImageView bannerIcon;
    private RecyclerView bannerRecycler;

    // 布局管理 / 壁纸加载
    private WallpaperLayoutManager wallpaperLayoutManager;
    private boolean scrollToNextPage;
    private WallpaperLoader wallpaperLoader;

    // 广播接收（替换资源完成）
    private BroadcastReceiver reloadReceiver;

    // 地址缓存（切换使用）
    private String currentPath;
    /**
     * Resource path last reported finished by the native side through onReplaceEnd;
     * onWallpaperSelected compares it with currentPath, the path the carousel currently wants
     * shown, to decide whether a reselected page needs reloading.
     */
    private String currentShowPath;
    /**
     * applyTarget is the live wallpaper service name and applyPath the resource path captured when
     * an apply starts; onActivityResult uses both after the system picker returns.
     */
    private String applyTarget;
    private String applyPath;

    // 布局/粒度状态
    private RelativeLayout contentLayout;
    /**
     * Selected carousel position, reduced modulo wallpaperList size in onPageSelect; preload
     * callbacks compare their task index with it to drop updates for pages no longer selected.
     */
    int currentIndex = 0;
    /**
     * Position before the latest page selection; equal to currentIndex when the same page is
     * selected again.
     */
    private int previousIndex = 0;
    /**
     * Half of the computed item width, used as the distance of the first-start hint scroll.
     */
    private int scrollOffset;
    /**
     * True only after a reload that produced at least two wallpapers; it enables the one-time hint
     * scroll and any touch clears it.
     */
    private boolean needScrollToFirst;
    /**
     * Whether a live wallpaper is the current selection; onReplaceEnd ignores completions while
     * this is false, and resetPlayback clears it as soon as the carousel is dragged.
     */
    private boolean dynamicShowing = true;
    /**
     * Read from preferences in onStartCreateView and true only on the very first launch, which
     * enables the hint scroll and skips the rating popup.
     */
    private boolean firstStart;

    // 头部红点/提示
    private ImageView redDot;

    // 推荐/开关
    private List<RecommdModel> recommendList;
    /**
     * Bitmaps for the first exit recommendation, filled asynchronously by requestExitRecommend;
     * onBackPressed offers the exit dialog only when both are present.
     */
    private Bitmap recommendIcon;
    private Bitmap recommendImage;
    /**
     * Once true, back presses that would show the exit dialog return without doing anything.
     */
    private boolean recommendShowing;
    /**
     * When true, indexOfPkgName returns 0 whatever matches.
     */
    private boolean fallbackToStart;
    private Handler delayHandler = new Handler();
    /**
     * Time of the last category request, used to throttle loadMoreData.
     */
    private long lastMoreLoadTime;
    /**
     * Position of the page whose ad cover was last hidden in onPageSelect; it starts at 4 and
     * changes whenever a page with a nonzero type is selected.
     */
    private int nativeAdIndex = 4;
    private boolean showSettingEntry = true;

    // 其他
    private String pendingPkgName;
    /**
     * Taken from the intent; when true the version check, the exit dialog and the post-apply theme
     * page are skipped, and the flag is forwarded to MoreAppActivity and StaticWallpaperActivity.
     */
    private boolean fromLauncher = false;
    /**
     * Package name of the page shown at the last pause; it is restored only if that pause was less
     * than ten minutes ago.
     */
    private String lastPkgName;
    private TextView lockText;
    /**
     * Whether the category panel is open; back closes the panel first, and fresh category data
     * reaches the adapter only while this is true.
     */
    private boolean classifyShowing;
    private boolean firstResume = true;

    private TickView successTick;
    private TextView successText;

    private boolean popMarkEnabled = true;
    private boolean showForbidToast = false;
    private boolean showStaticAd = true;
    // 匿名内部类
    private ViewTreeObserver.OnDrawListener drawListener;
    private View lockView;
    private View successView;

    private boolean showBilling = false;
    /**
     * Size of rl_content measured after the first layout pass; setupBannerLayout derives the item
     * width and the side margins from it.
     */
    private int contentWidth, contentHeight;

    static {
        // Catching the link error here keeps class initialization from failing, so
        // onStartCreateView can report the problem instead.
        try {
            System.loadLibrary("cocos2dcpp");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            nativeLoaded = false;
        }
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onDataError(String msg) {

    }

    @Override
    public void onApiError(ApiException e) {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Returns the AutoDispose converter from RxLifecycleUtils bound to this activity's
        // lifecycle.
        return RxLifecycleUtils.bindLifecycle(this);
    }

    /**
     * Receives reward-ad unlock events from RewardAdManager and reflects them in this activity;
     * the weak reference lets the activity be collected even while the listener stays registered.
     */
    private static class UnlockCallback implements UnlockListener {

        // 使用WeakReference防止内存泄露
        private final WeakReference<ActMainActivity> activityRef;

        public UnlockCallback(ActMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRewarded(boolean rewarded) {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onShowLoading() {
            // Dialogs are only shown on a live activity, so finishing and destroyed states are
            // both skipped.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                activityRef.get().showLoadingDialog(activityRef.get());
            }
        }

        @Override
        public void onHideLoading() {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                activityRef.get().dismissLoadingDialog();
            }
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onUnlockSuccess() {
            // Switches the page from the locked state to the apply state, then marks the model as
            // just unlocked and passes it to WallpaperLoader.updateWallpaper.
            Logger.info("unlockserver unlock success");
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().rewardAdContainer.setVisibility(View.GONE);
                activityRef.get().aplayLayout.setVisibility(View.VISIBLE);
                activityRef.get().unlockLayout.setVisibility(View.GONE);
                WallpaperModel current = activityRef.get().getCurrentModel();

                if (current != null) {
                    if (activityRef.get().wallpaperLoader != null) {
                        current.isFirstUnLock = true;
                        activityRef.get().wallpaperLoader.updateWallpaper(current);
                        Analytics.logEvent("LWP_MainPage", "Unlock_Click", current.pkgName, 1);
                    }
                }

            }
        }

        @Override
        public void onAdFailed() {

        }

        @Override
        public void onUnlockClick(int key) {
            // Logs the click with the current package name, or an empty string when the index is
            // out of range, together with the key the caller passes.
            if (activityRef != null && activityRef.get() != null) {
                WallpaperModel current = activityRef.get().getCurrentModel();
                String pkgName = "";
                if (current != null) {
                    pkgName = current.pkgName;
                }
                Analytics.logEvent("LWP_MainPage", "Unlock_Click", pkgName, key);
            }
        }
    }

    /**
     * Listener for the apply interstitial; on close it requests the next interstitial and shows
     * the success message that onApplySuccess held back while the ad was up.
     */
    private static class InterstitialAdListener extends AdListener {
        private final WeakReference<Activity> activityRef;
        public InterstitialAdListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Logger.info("ads --> onAdClicked");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Logger.info("ads --> onAdClosed");
            if (activityRef != null&&activityRef.get()!=null) {
                if(activityRef.get() instanceof ActMainActivity){
                    // 若当前不在前台则取消弹框
                    if (DeviceUtils.isAppInBackground()){
                        Logger.warn("ads --> activity is not forground return");
                        return;
                    }
                    ActMainActivity act = (ActMainActivity) activityRef.get();
                    // A new ad is requested first, because an interstitial object is shown only
                    // once; the held-back success message runs after that.
                    act.loadInterstitialAd();
                    act.showApplySuccess();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Logger.info("ads --> onAdFailedToLoad："+errorCode);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Logger.info("ads --> onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Logger.info("ads --> onAdOpened");
        }
    }
    /**
     * Banner ad callbacks are accepted but not acted on.
     */
    private static class BannerAdListener implements BannerAdHelper.AdLoadListener {
        @Override
        public void onAdFailed() {
        }
        @Override
        public void onAdLoaded() {
        }
        @Override
        public void onAdClicked() {
        }
    }


    /**
     * 加载轮播图数据
     * @param wallpaperSrc 数据源
     * @param reload 为 true 时清空原有数据并重新定位当前位置
     */
    private void loadWallpapers(List<WallpaperModel> wallpaperSrc, boolean reload) {
        // Returns early once onDestroy has set preloadTasks to null, so a late loader callback
        // cannot touch released state.
        Logger.info("ActMainActivity onLoadWallpaperData start!!!");
        if (wallpaperList == null || preloadTasks == null) {
            return;
        }
        // A reload replaces the carousel content; otherwise the new items are appended after the
        // existing ones.
        if (reload) {
            wallpaperList.clear();
            preloadTasks.clear();
        }
        // Preload task indexes are positions in wallpaperList: with 5 items already present and 3
        // new ones, the tasks get indexes 5, 6 and 7, the values onPageSelect later stores in
        // currentIndex.
        int currentCount = wallpaperList.size();
        for (int i = 0; i < wallpaperSrc.size(); i++) {
            try {
                WallpaperModel item = wallpaperSrc.get(i);
                // Source type 2 is copied into type, so these entries take the nonzero-type branch
                // in the page UI.
                if (item.wallpaperType == 2) {
                    item.type = 2;
                }
                // Only types 1 and 3 get a preload task: type 1 loads from resPath, type 3 from
                // moviePath.
                if (item.wallpaperType == 1 || item.wallpaperType == 3) {
                    if (item.wallpaperType == 1) {
                        item.task = new WallpaperPreloadTask(currentCount + i, item.resPath, item.wallpaperType, item.fromAssets);
                    } else if (item.wallpaperType == 3) {
                        item.task = new WallpaperPreloadTask(currentCount + i, item.moviePath, item.wallpaperType, item.fromAssets);
                    } else {
                        return;
                    }
                    // Each task reports progress and completion through WallpaperTaskListener,
                    // which posts the updates to the UI thread.
                    item.task.listener = new WallpaperTaskListener(this, item);
                    // Tasks already at STATUS_READY are not queued, so onReplaceEnd never starts
                    // them again.
                    if (item.task.status != WallpaperPreloadTask.STATUS_READY && preloadTasks != null) {
                        preloadTasks.add(item.task);
                    }
                }
                wallpaperList.add(item);
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        // After an append, the type-2 entry is moved to the end of the list; if there are several,
        // all are removed and only the last one found is added back.
        if (!reload) {
            Iterator<WallpaperModel> iterator = wallpaperList.iterator();
            WallpaperModel otherAppModel = null;
            while (iterator.hasNext()) {
                WallpaperModel item = iterator.next();
                if (item.wallpaperType == 2) {
                    iterator.remove();
                    otherAppModel = item;
                }
            }
            if (otherAppModel != null) {
                wallpaperList.add(otherAppModel);
            }
            // The combined list is written as JSON to wallpapers/local_data_json.txt under the app
            // root path.
            pendingWallpapers.clear();
            Gson gson = new Gson();
            Type type = new TypeToken<List<WallpaperModel>>() {}.getType();
            String wallpaperListStr = gson.toJson(wallpaperList, type);
            LauncherUtils.saveToFile(wallpaperListStr, BpApplication.rootPath + File.separator +
                    "wallpapers" + File.separator + "local_data_json.txt");
        }
        // The hint scroll is armed only for a reload with at least two items, so there is a
        // neighbouring page to scroll toward.
        if (wallpaperList.size() >= 2 && reload) {
            needScrollToFirst = true;
        } else {
            needScrollToFirst = false;
        }
        try {
            bannerAdapter.notifyDataSetChanged();
            if (reload) {
                // On reload, goes to the page chosen by the intent or the last session;
                // indexOfPkgName falls back to 0.
                currentIndex = findRestorePosition();
                bannerRecycler.scrollToPosition(currentIndex);
                // Any touch cancels the pending hint scroll and the scroll-back handling in
                // onWallpaperSelected.
                bannerRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        needScrollToFirst = false;
                        scrolled = false;
                        return false;
                    }
                });
            }
            // On the very first launch, once the carousel draws at position 0, it is scrolled by
            // scrollOffset (half an item) over 500 ms after a 500 ms delay.
            if (firstStart && currentIndex == 0 && needScrollToFirst) {
                drawListener = new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        if (currentIndex == 0 && needScrollToFirst) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Removing the listener stops further posts, and scrolled
                                    // blocks the runnables already queued before removal.
                                    bannerRecycler.getViewTreeObserver().removeOnDrawListener(drawListener);
                                    if (!scrolled) {
                                        scrolled = true;
                                        bannerRecycler.smoothScrollBy(scrollOffset, 0, new LinearInterpolator(), 500);
                                    }
                                }
                            }, 500L);
                        }
                    }
                };
                bannerRecycler.getViewTreeObserver().addOnDrawListener(drawListener);
            }
            // For a live wallpaper at the selected index, shows the loading overlay and starts its
            // task; other types skip this.
            if (wallpaperList == null || wallpaperList.size() <= currentIndex || (wallpaperList.get(currentIndex).wallpaperType != 1 &&
                    wallpaperList.get(currentIndex).wallpaperType != 3)) {
            } else {
                loadingContainer.setVisibility(View.VISIBLE);
                // 获取对应的动态壁纸
                currentPath = wallpaperList.get(currentIndex).task.getPath();
                wallpaperList.get(currentIndex).task.start();
            }
            // Type 0 pages have no preload task, so their lock state is applied right away; with
            // an empty list, get throws here and the catch below logs it.
            if (wallpaperList.get(currentIndex).wallpaperType == 0) {
                progressLayout.setVisibility(View.GONE);
                updateLockState(wallpaperList.get(currentIndex));
            }
            // Pages with type 0 show a corner icon and a lock text chosen by static (wallpaperType
            // 0) versus live.
            if (wallpaperList.get(currentIndex).type == 0) {
                if (wallpaperList.get(currentIndex).wallpaperType == 0) {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                    lockText.setText(R.string.video_to_unlock_wallpaper);
                } else {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                    lockText.setText(R.string.video_to_unlock_live_wallpaper);
                }
                bannerIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        Logger.info("ActMainActivity onLoadWallpaperData end!!!");
    }

    /**
     * 重置动画显示层；
     */
    private void resetPlayback() {
        // Called from onPageScroll while the carousel is dragged: hides the preview, overlays and
        // floating button and zeroes the progress, so nothing from the previous page stays up
        // mid-swipe.
        dynamicShowing = false;
        setPreviewVisible(false);
        progressLayout.setVisibility(View.GONE);
        rewardAdContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        bannerIcon.setVisibility(View.GONE);
        floatingButton.hide();
        resetProgress();
    }

    /**
     * 轮播图滑动到指定位置，更新对应的状态
     */
    private void onWallpaperSelected() {
        floatingButton.show();
        // A selection caused by the first-start hint scroll is not treated as a user choice: the
        // flag is consumed and, if the hint landed on page 1, the carousel returns to page 0 after
        // 300 ms.
        if (scrolled) {
            scrolled = false;
            if (currentIndex == 1) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerRecycler.smoothScrollToPosition(0);
                    }
                }, 300L);
            }
        } else {
            WallpaperModel wallpaper = wallpaperList.get(currentIndex);
            Logger.info("WallpaperManager : " + wallpaper.id + "::" + wallpaper.unLock);
            Logger.info("WallpaperSelect : index = " + currentIndex + " wallpapertype = " + wallpaper.wallpaperType);
            Logger.debug("wallpaper pkgname = " + wallpaper.pkgName);

            // For live types, a reselected page whose path the native side already shows only gets
            // its preview back; otherwise the loading overlay appears and the task starts, and
            // onReplaceEnd reveals the preview when the swap finishes.
            if (wallpaper.wallpaperType == 1 ||
                    wallpaper.wallpaperType == 3) {
                Logger.info("WallpaperSelect : show dynamic ");
                dynamicShowing = true;
                currentPath = wallpaper.task.getPath();
                if (previousIndex == currentIndex && currentPath.equals(currentShowPath)) {
                    // 当前为同一个，不需要重新加载
                    Logger.info("WallpaperSelect : show dynamic 1");
                    updateLockState(wallpaper);
                    setPreviewVisible(true);
                } else {
                    // 明确显示当前正在加载的壁纸动画
                    Logger.info("WallpaperSelect : show dynamic 2");
                    loadingContainer.setVisibility(View.VISIBLE);
                    wallpaper.task.start();
                }
            } else {
                // Static pages hide the live preview and pause its surface.
                setPreviewVisible(false);
                wallpaperLayoutManager.onPause();
                updateLockState(wallpaper);
            }

        }
    }


    private void openFeedback() {
        Analytics.logEvent("LWP_MainPage", "Help_Click", null, 0);
        startActivity(new Intent(ActMainActivity.this, FeedBackActivity.class));
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    /**
     * clickCode separates the More button (0) from reaching the last page (1) in the logged event.
     */
    private void openMore(int clickCode) {
        Analytics.logEvent("LWP_MainPage", "More_Click", null, clickCode);
        Intent moreIntent = new Intent(ActMainActivity.this, MoreAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLauncher", fromLauncher);
        moreIntent.putExtras(bundle);
        startActivity(moreIntent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    private void handleIntent(Intent intent) {
        // Push data is read first, so a param_name extra handled below overrides a package name
        // from the push payload.
        handlePushIntent(intent);
        Bundle bundle = intent.getExtras();
        if ((bundle != null && bundle.containsKey("param_name"))) {
            pendingPkgName = bundle.getString("param_name", "");
        }
        if (bundle != null && bundle.containsKey("fcm_wallpaper")) {
            boolean clicked = bundle.getBoolean("fcm_wallpaper");
            if (clicked) {
                Analytics.logEvent("Firebase_msg", "fcm_wallpaper_click", pendingPkgName, 0);
            }
        }
        if (bundle != null && bundle.containsKey("fromLauncher")) {
            fromLauncher = bundle.getBoolean("fromLauncher", false);
        }
        // The last position is restored only within ten minutes (600000 ms) of the time onPause
        // stored.
        long destroyTime = PrefsUtils.getLong(this, "wallpaper_list_destroy_time", 0L);
        if (System.currentTimeMillis() - destroyTime < 10 * 60 * 1000) {
            lastPkgName = PrefsUtils.getString(this, "wallpaper_list_last_position", "");
        }
        // The version check runs one second later and is skipped when opened from the launcher.
        if (!fromLauncher) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                }
            }, 1000);
        }
    }

    /**
     * 注册成功接收应用资源广播
     */
    private void registerReloadReceiver() {
        // The receiver listens for the load_sence action and routes its code extra: replace start
        // goes to onReplaceStart, replace end with its data path to onReplaceEnd; onDestroy
        // unregisters it.
        if (reloadReceiver == null) {
            reloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int code = intent.getIntExtra("code", 0);
                    if (code == NativeCallbackCenter.CODE_REPLACE_START) {
                        onReplaceStart();
                    } else if (code == NativeCallbackCenter.CODE_REPLACE_END) {
                        String path = intent.getStringExtra("data");
                        onReplaceEnd(path);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("load_sence");
        registerReceiver(reloadReceiver, filter);
    }

    /**
     * 设置底部banner广告状态
     */
    private void setBannerVisible(boolean visible) {
        // Purchasers never see the banner; hiding it is always allowed.
        if (visible) {
            if (BillingUtils.isPurchased()) {
                return;
            }
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
        // The GL surface comes from the wallpaper layout view looked up in initViews, so it is
        // only available after that.
        return wallpaperLayoutManager.getCocos2dxGLSurfaceView();
    }

    @Override
    protected int getCocos2dxEditTextId() {

        return 0;
    }

    @Override
    protected int getCocos2dxGLSurfaceViewId() {
        return 0;

    }

    @SuppressLint("SetTextI18n")
    private void setupBannerLayout() {
        //中间view的高度固定， 根据比例计算其宽度
        int itemWidth = (int) Math.rint((contentHeight+0.0)/ 1.7777777910232544);
        //左右边距(父容器宽度-中间容器宽高比计算后的宽度)
        Logger.info("bannerview content\u00a0width = " + contentWidth +" height = "+ contentHeight+" itemWidth = "+itemWidth);
        // Example: width 1080 and height 1600 give itemWidth rint(1600 / 1.7777777910232544) =
        // 900, so each side margin is (1080 - 900) / 2 = 90 and the centered item fills the
        // middle.
        int leftRightMargin = (int) ((contentWidth - itemWidth) / 2.0f);

        Logger.info("bannerview leftRightMargin = " + leftRightMargin);
        // The preview surface and both overlays get the same side padding so they line up with the
        // centered carousel item.
        wallpaperLayoutManager.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        rewardAdContainer.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        loadingContainer.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        // The corner icon sits 28 px inside the item's top-left corner.
        bannerIcon.setPadding(leftRightMargin + 28, 28, 0, 0);

        scrollOffset = itemWidth / 2;
        //item之间的间隙，排除
        bannerRecycler.setPadding(leftRightMargin - DensityUtils.dp2px(9.0F), 0, leftRightMargin - DensityUtils.dp2px(9.0F), 0);
        //更新广告容器和加载动画的view
        View lockOverlay = LayoutInflater.from(this).inflate(R.layout.w_lock_layout, rewardAdContainer, false);
        // lockText and lockView only exist after this inflation, so loadWallpapers and
        // onPageSelect, which set lockText, must run after this method.
        lockText = lockOverlay.findViewById(R.id.tv_lock);
        lockView = lockOverlay.findViewById(R.id.iv_lock);
        lockView.setOnClickListener(this);
        rewardAdContainer.addView(lockOverlay);

        View loadingOverlay = LayoutInflater.from(this).inflate(R.layout.w_load_layout, loadingContainer, false);
        loadingImage = loadingOverlay.findViewById(R.id.iv_loading);
        loadingContainer.addView(loadingOverlay);
        // The frame animation starts once here and keeps running; the visibility of
        // loadingContainer decides when it is seen.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.iv_loading_anim);
        loadingImage.setBackground(loadingAnimation);
        loadingAnimation.start();
    }
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private void updateLockState(WallpaperModel info) {
        // The lock level comes from LauncherUtils, and a purchase forces level 0. Level 0 hides
        // the lock overlay and, for type 0 pages, shows the apply button and the banner. Levels 1
        // and 2 are handled the same way: the unlock button shows and apply and banner are hidden.
        // Any other level leaves the views as they are.
        int lockLevel = LauncherUtils.getLockLevel(info);
        Logger.info("view level = " + lockLevel);
        if (BillingUtils.isPurchased()) {
            lockLevel = 0;
        }
        switch (lockLevel) {
            case 0:
                rewardAdContainer.setVisibility(View.GONE);
                // For a nonzero type only the banner is hidden; aplayLayout keeps its previous
                // visibility.
                if(info.type == 0){
                    aplayLayout.setVisibility(View.VISIBLE);
                    setBannerVisible(true);
                }else{
                    setBannerVisible(false);
                }
                unlockLayout.setVisibility(View.GONE);
                break;
            case 1:
                rewardAdContainer.setVisibility(View.VISIBLE);
                aplayLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.VISIBLE);
                setBannerVisible(false);
                break;
            case 2:
                rewardAdContainer.setVisibility(View.VISIBLE);
                aplayLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.VISIBLE);
                setBannerVisible(false);
                break;
            default:
                break;
        }
    }

    final void resetProgress() {
            // Goes through runOnUiThread so ApplyWallpaperRunnable and resetPlayback can call it
            // from any thread.
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        if (progressText != null) {
                            progressText.setText("0%");
                        }
                    }
                });
            } catch (Exception e) {
                Logger.printException(e);
            }
    }

    /**
     * 隐藏分类列表页
     */
    private void hideClassifyPanel() {
        // The exit animations are attached before the views become GONE, so the slide and the fade
        // still play.
        classifyShowing = false;
        Animation slideOut = AnimationUtils.loadAnimation(ActMainActivity.this, R.anim.slide_out_right);
        Animation fadeOut = AnimationUtils.loadAnimation(ActMainActivity.this, R.anim.bg_out);
        blackBackground.setAnimation(fadeOut);
        moreContainer.setAnimation(slideOut);
        moreContainer.setVisibility(View.GONE);
        blackBackground.setVisibility(View.GONE);
    }

    /**
     * 切换壁纸预览的显示状态
     */
    private void setPreviewVisible(boolean visible) {
        wallpaperLayoutManager.showPreview(visible);
    }

    /**
     * 隐藏解锁视频的加载提示框
     */
    private void dismissLoadingDialog() {
        // The reference is cleared so the next showLoadingDialog creates a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示用于正在解锁视频的加载提示框
     */
    private void showLoadingDialog(Context context) {
        // Shown indeterminate and cancelable. Touching outside does not cancel it, but back first
        // cancels the pending ad load, and returning false lets the dialog then handle back as
        // usual.
        if(!isFinishing()&&!isDestroyed()){
            loadingDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading_video), true, true);
            // 返回键时取消广告加载
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        unlockManager.cancelLoad();
                    }
                    return false;
                }
            });

            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // The adaptive banner width is in dp: 1080 px at density 2.75 gives (int)(1080 / 2.75) =
        // 392.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * 获取当前选中的壁纸
     * @return 当前壁纸，索引越界时为 null
     */
    private WallpaperModel getCurrentModel() {
        WallpaperModel current = null;
        if (currentIndex >= 0 && currentIndex < wallpaperList.size()) {
            current = wallpaperList.get(currentIndex);
        }
        return current;
    }

    private int findRestorePosition() {
        // A package name from the intent or a push wins over the one saved by onPause.
        if (!TextUtils.isEmpty(pendingPkgName)) {
            return indexOfPkgName(pendingPkgName);
        } else {
            return indexOfPkgName(lastPkgName);
        }
    }

    private int indexOfPkgName(String pkgName) {
        // Returns the first match, or 0 when nothing matches or pkgName is null; with pkgName b in
        // [a, b, c] it returns 1.
        int index = 0;
        for (int i = 0; i < wallpaperList.size(); i++) {
            WallpaperModel wallpaper = wallpaperList.get(i);
            if (wallpaper.pkgName != null && wallpaper.pkgName.equals(pkgName)) {
                index = i;
                break;
            }
        }
        return fallbackToStart ? 0 : index;
    }

    private void handlePushIntent(Intent intent) {
        // Type 0 returns without any action; type 103 only supplies a package to open at, and
        // every other type goes to PushUtils.handlePush.
        int type = PushUtils.getPushType(intent);
        if (type == 0) {
            return;
        }
        if (type == 103) {
            String json = PushUtils.getPushData(intent);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A malformed payload is logged and leaves pendingPkgName unchanged.
                    pendingPkgName = jsonObject.optString("pkgName", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            PushUtils.handlePush(this, intent);
        }
    }

    /**
     * 检查版本更新
     */
    private RequestCall checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", getPackageName());
        params.put("versionCode", "201723");
        params.put("versionName", "2.3.9");
        ApiRequest request = new PostRequest();
        request.setParams(params);
        // The callback parses code, msg and result, where result is itself a JSON string holding
        // hasNew; a missing key raises JSONException, which is only logged, and the update popup
        // is posted with runOnUiThread.
        RequestCall call = request.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.info("content = " + data);
                ResponseModel result = new ResponseModel();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    result.code = jsonObject.getInt("code");
                    result.msg = jsonObject.getString("msg");
                    result.result = jsonObject.getString("result");
                    if (result.success() && new JSONObject(result.result).getBoolean("hasNew")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PopVersionUpdate(ActMainActivity.this).showPopWindow(getPopAnchorView());
                            }
                        });
                    }
                } catch (JSONException e) {
                    Logger.printException(e);
                }
            }

            @Override
            public void onFailure() {
                Logger.info("check version error!!!");
            }
        });
        return call;
    }

    /**
     * 请求退出推荐数据
     */
    private RequestCall requestExitRecommend() {
        ApiRequest request = new ExitRecommendRequest();
        HashMap<String, String> params = new HashMap<>();
        // Sends the same type code and package name as loadMoreData.
        params.put("type", getString(R.string.default_type_code));
        params.put("pkgName", getPackageName());
        request.setParams(params);
        RequestCall call = request.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.info("Exit Recommend result:" + data);
                ResponseModel result = new ResponseModel();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    result.code = jsonObject.getInt("code");
                    result.msg = jsonObject.getString("msg");
                    result.result = jsonObject.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first recommendation is used; its icon and image download separately,
                // and onBackPressed offers the exit dialog only after both have arrived.
                if (result.code == 0) {
                    Logger.info("Exit Recommend result: result = " + result.result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<RecommdModel>>() {}.getType();
                    recommendList = gson.fromJson(result.result, type);
                    if (recommendList != null && recommendList.size() > 0) {
                        ImageLoader.download(BpApplication.getInstance(), recommendList.get(0).iconPath, new ImageLoader.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                recommendIcon = bitmap;
                            }
                        });
                        ImageLoader.download(BpApplication.getInstance(), recommendList.get(0).recomPath, new ImageLoader.OnImageDownloadListener() {
                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                recommendImage = bitmap;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                Logger.warn("load recommend data error");
            }
        });
        return call;
    }

    private void showApplySuccess() {
        // The toast always shows. The theme page follows only when not opened from the launcher
        // and the user has billing or the choice preference is set, and not if the app is in the
        // background once the theme detail loads.
        ToastUtils.show(R.string.hint_set_wallpaper_success);

        if(fromLauncher){
            return;
        }
        boolean billing = AppDataStore.getInstance().isBillingUser();
        boolean isPopSetChoiceWallpaper=AppPreferences.getInstance().isPopSetChoiceWallpaper();
        if (billing || isPopSetChoiceWallpaper) {
            ThemeRepository.getInstance().loadThemeDetail(
                    AppContextHolder.getContext().getPackageName(), new BaseObserver<ThemeBean>(this) {
                        @Override
                        protected void onSuccess(ThemeBean data) {
                            if (DeviceUtils.isAppInBackground()) {
                                return;
                            }
                            Intent intent = new Intent(ActMainActivity.this, ThemeDetailActivity.class);
                            intent.putExtra("theme_info", data);
                            intent.putExtra("theme_type", 1);
                            startActivity(intent);
                        }
                    });
        }


    }

    /**
     * 初始化分类view
     */
    private void initClassifyPanel() {
        moreContainer = findViewById(R.id.rl_more);
        // A right fling on the panel closes it just as the back button does.
        moreContainer.setListener(new MoreContainer.OnRightFling() {
            @Override
            public void onSlideRight() {
                hideClassifyPanel();
            }
        });
        blackBackground = findViewById(R.id.bg_black_view);
        classifyRecycler = findViewById(R.id.classify_recycle);
        findViewById(R.id.classify_back).setOnClickListener(this);
        findViewById(R.id.classify_set).setOnClickListener(this);
        classifyAdapter = new ClassifyAdapter(this);
        classifyRecycler.setLayoutManager(new LinearLayoutManager(this));
        classifyRecycler.addItemDecoration(new VerticListItemDecoration(this, 12));
        classifyRecycler.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(new ClassifyAdapter.OnItemClickListener() {
            @Override
            public void setValue(String packageName) {
                Analytics.logEvent("LWP_MorePage", "Wallpaper_Item_Click", packageName, 0);
                LauncherUtils.openGooglePlay(ActMainActivity.this, packageName, "lwp_magicbox_more");
            }

        });
    }

    /**
     * 初始化激励视频广告
     */
    private void initRewardAd() {
        // Purchasers get no reward ad setup, so unlockManager stays null for them; the unlock
        // views only appear at lock levels 1 and 2, which updateLockState never uses for
        // purchasers.
        if (BillingUtils.isPurchased()) {
            return;
        }else{
            unlockManager = RewardAdManager.getInstance();
            unlockManager.init(this);
            unlockListener = new UnlockCallback(this);
            // Registered under key 0, the same key onClick passes to showAd.
            unlockManager.addListener(0,unlockListener);
            unlockManager.loadAd();
        }
    }

    private void initViews() {

        // The category panel is set up first; the carousel itself is built later in
        // initBannerList, once the layout size is known.
        initClassifyPanel();
        rewardAdContainer = findViewById(R.id.fl_reward_ad);
        loadingContainer = findViewById(R.id.fl_loading);
        contentLayout = findViewById(R.id.rl_content);
        floatingButton = findViewById(R.id.yfb);
        ImageView luckyBox = findViewById(R.id.lucky_boxy);
        aplayLayout = findViewById(R.id.aplay);
        unlockLayout = findViewById(R.id.btn_unlock);
        unlockLayout.setOnClickListener(this);
        aplayLayout.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        floatingButton.setOnClickListener(this);
        findViewById(R.id.iv_billing).setOnClickListener(this);

        progressLayout = findViewById(R.id.progress_display);
        progressBar = findViewById(R.id.proress);
        progressText = findViewById(R.id.proresstext);
        bannerIcon = findViewById(R.id.bannericon);
        luckyBox.setOnClickListener(this);
        wallpaperLayoutManager = findViewById(R.id.frame_surfaceview);
        typeImage = findViewById(R.id.type_image);
        redDot = findViewById(R.id.iv_red_dot);
        moreButton = findViewById(R.id.btn_more);
        loadingLayout = findViewById(R.id.wallpaper_loging);
        // A saved preference can hide the More button; the getmore click handler is set only when
        // it is visible.
        if (PrefsUtils.getBoolean(BpApplication.getInstance(), "sp_key_hide_more_button", false)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            findViewById(R.id.getmore).setOnClickListener(this);
        }
        bannerContainer = findViewById(R.id.rl_linear);
        // The banner loads now into bannerContainer; onResume hides it, and updateLockState shows
        // it again for unlocked type 0 pages.
        loadBannerAd();
        fadeAnimation = new AlphaAnimation(0, 1);
        Glide.with(this).load(R.drawable.icon_type).apply(RequestOptions.circleCropTransform()).into(typeImage);
        resetProgress();
        if (!fromLauncher) {
            requestExitRecommend();
        }
        successView = findViewById(R.id.rl_success);
        successTick = findViewById(R.id.tick_view_accent);
        successText = findViewById(R.id.tv_apply_success_long);

        faqButton = findViewById(R.id.faq);
        faqButton.setOnClickListener(this);
    }


    private void loadBannerAd() {
        BannerAdHelper.loadBanner(ActMainActivity.this, getAdSize(), getString(R.string.banner_ad_id), bannerContainer, new BannerAdListener());
    }

    private void refreshWallpaperLoader() {
        // Asks the loader for data; results come back through the listener set in
        // onStartCreateView.
        try {
            if (wallpaperLoader != null) {
                wallpaperLoader.loadData();
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    private void loadInterstitialAd(){
        // Replaces interstitialAd with a newly requested ad; onApplySuccess shows it only once
        // isLoaded is true.
        Logger.info("ads --> id = "+getString(R.string.Interstitial_ad_apply_id));
        interstitialAd = InterstitialAdHelper.loadInterstitial(getApplicationContext(), getString(R.string.Interstitial_ad_apply_id),
                new InterstitialAdListener(this));
    }

    private void loadMoreData() {
        // At most one request per 300000 ms (five minutes); the timestamp is set before sending,
        // so a failed request also blocks retries for that time.
        if (!LauncherUtils.isIntervalPassed(lastMoreLoadTime, 300000L)) {
            return;
        }
        lastMoreLoadTime = System.currentTimeMillis();
        ApiRequest request = new MoreDataRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getString(R.string.default_type_code));
        params.put("pkgName", getPackageName());
        request.setParams(params);
        request.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.info("moredata content = " + data);
                ResponseModel result = new ResponseModel();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    result.code = jsonObject.getInt("code");
                    result.msg = jsonObject.getString("msg");
                    result.result = jsonObject.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.code == 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ClassifyModel>>() {}.getType();
                    List<ClassifyModel> listData = gson.fromJson(result.result, type);
                    // An empty or unparsable result keeps the previous categories; the adapter is
                    // refreshed only while the panel is open, and otherwise the next open passes
                    // classifyList to it.
                    if (listData != null && listData.size() > 0) {
                        classifyList.clear();
                        classifyList.addAll(listData);
                        if (classifyShowing) {
                            classifyAdapter.setData(classifyList);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 显示PopMark弹窗
     */
    private void showPopMark() {
        if (!popMarkEnabled || popMarkShown) {
            return;
        }
        if(isFinishing()){
            return;
        }
        popMark = new PopMark(this);
        popMark.setListener(new EmojiPopupListener() {
            @Override
            public void onPopDismiss() {
                // onStartCreateView compares this dismissal time with getPopMarkIntervalMs on
                // later launches.
                long timeStamp = System.currentTimeMillis();
                PrefsUtils.putLong(ActMainActivity.this, "POP_MARK_DISMISSTIME", timeStamp);
                Log.i("onPopDismiss", "onPopDismiss: :" + timeStamp);
            }
            @Override
            public void onPopShow() {
                popMarkShown = true;
            }
        });
        popMark.showPopWindow(getPopAnchorView(), BpApplication.getInstance().getPackageName());
    }

    private long getPopMarkIntervalMs() {
        // 259200000 ms is 72 hours between rating popups.
        return 259200000L;
    }

    private void showExitRecommend(final RecommdModel model, Bitmap icon, Bitmap image) {
        // Cancel finishes the activity and download opens the store page of the recommended
        // package; the dialog is shown only while the activity is still alive.
        recommendShowing = true;
        Logger.info("recomm showing");
        exitDialog = new ExitRecomDialog(new ExitRecomDialog.PopListener() {
            @Override
            public void onDownloadClick() {
                if (model != null) {
                    Analytics.logEvent("LWP_MainPage", "ExitRecomClick", getPackageName(), 0);
                    LauncherUtils.openGooglePlay(ActMainActivity.this, model.pkgName, "lwp_magicbox_exit_pop");
                }
            }

            @Override
            public void onCancelClick() {
                ActMainActivity.this.finish();
            }
        });

        if (!isFinishing() && !isDestroyed()) {
            exitDialog.showPopWindow(this, getPopAnchorView(), model, icon, image);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.w_activity_main_noemoji;
    }

    @Override
    public void onEngineInitialized() {

    }

    public void onReplaceStart() {

    }

    @Override
    protected void onStartCreateView(Bundle savedInstanceState) {
        // Stops creation before super runs when the native library failed to load.
        if (!nativeLoaded) {
            ToastUtils.showLong(R.string.lib_load_error);
            throw new UnsatisfiedLinkError("load error finish now");
        }
        super.onStartCreateView(savedInstanceState);
        Logger.info("ActMainActivity onStartCreateView !!!");
        // Order matters: the receiver and ads come first, then initViews so loader callbacks find
        // their views, then the loader listener, then intent handling before the post below starts
        // the first data load.
        registerReloadReceiver();
        loadInterstitialAd();
        initRewardAd();
        initViews();

        wallpaperLoader = WallpaperLoader.getInstance();
        wallpaperLoader.setListener(new WallpaperLoader.OnLoadListener() {

            @Override
            public void onLoaded(final List<WallpaperModel> wallpapers, final boolean reload) {
                // Results that arrive after the activity starts closing are dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A reload replaces the list on the UI thread and then requests remote data when
                // online; an append batch goes straight to loadWallpapers through
                // pendingWallpapers, without runOnUiThread.
                if (reload) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadWallpapers(wallpapers, true);
                            if (NetworkUtils.isNetworkAvailable(getContext()) && wallpaperLoader != null) {
                                wallpaperLoader.loadRemoteData(Integer.valueOf(getContext().getString(R.string.default_type_code)), getPackageName());
                            }
                        }
                    });
                } else {
                    pendingWallpapers.addAll(wallpapers);
                    loadWallpapers(pendingWallpapers, false);
                }
            }

            @Override
            public void onFailed() {
            }
        });

        handleIntent(getIntent());
        // Posting to contentLayout waits for its first layout pass, so getWidth and getHeight hold
        // real sizes. The carousel must exist before setupBannerLayout pads it, and data is
        // requested last so loadWallpapers finds the adapter and lockText.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentWidth = contentLayout.getWidth();
                contentHeight = contentLayout.getHeight();
                initBannerList();
                setupBannerLayout();
                refreshWallpaperLoader();
            }
        });
        Logger.info("ActMainActivity initView !!!");
        // The first launch only clears the flag; later launches check after 3 s whether 72 hours
        // have passed since the rating popup was last dismissed.
        firstStart = PrefsUtils.getBoolean(this, "wallpaper_first_start", true);
        if (firstStart) {
            PrefsUtils.putBoolean(this, "wallpaper_first_start", false);
        } else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Long timestamp = PrefsUtils.getLong(ActMainActivity.this, "POP_MARK_DISMISSTIME", 0L);
                    if (System.currentTimeMillis() - timestamp > getPopMarkIntervalMs()) {
                        showPopMark();
                    }
                }
            }, 3000);
        }
        Logger.info("ActMainActivity FirebaseRemoteConfig !!!");
        final FirebaseRemoteConfig remoteConfig = BpApplication.getRemoteConfig();
        if (remoteConfig != null) {
            // Remote values replace the field defaults only on success. Either way, the billing
            // entries show when showBilling is true, and the floating button only for
            // non-purchasers.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        showSettingEntry = remoteConfig.getBoolean("isShowSetting");
                        showForbidToast = remoteConfig.getBoolean("showForbidToast");
                        showStaticAd = remoteConfig.getBoolean("show_static_wallpaper_ad");
                        showBilling = remoteConfig.getBoolean("showBilling");
                        Logger.debug("firebase remote config fetch isShowSetting is " + showSettingEntry);
                        Logger.debug("firebase remote config fetch showForbidToast is " + showForbidToast);
                        Logger.debug("firebase remote config fetch show_static_wallpaper_ad is " + showStaticAd);
                        Logger.debug("firebase remote config fetch isShowBilling is " + showBilling);
                    } else {
                        Logger.debug("firebase remote config fetch Failed");
                    }
                    if (showBilling) {
                        if(!BillingUtils.isPurchased()){
                            floatingButton.setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.iv_billing).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        Logger.info("ActMainActivity loadData !!!");
        // Categories are fetched in advance so the panel has content when opened.
        loadMoreData();
    }

    /**
     * 初始化轮播视图
     */
    public void initBannerList() {
        bannerRecycler = findViewById(R.id.rv_banner);
        bannerLayoutManager = new LinearLayoutManager(ActMainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        bannerAdapter = new ResPreAdapter(this, wallpaperList);
        RecyclerView.ItemDecoration decor = new BannerDecoration(9);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.addItemDecoration(decor);
        SnapHelper pageSnapHelper = new PageSnapHelper();
        pageSnapHelper.setListener(new SnapHelper.PageChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onPageSelect(int position) {
                // Positions wrap with modulo: position 12 with 10 items selects index 2.
                if (wallpaperList.size() == 0) {
                    return;
                }
                position = position % wallpaperList.size();
                previousIndex = currentIndex;
                currentIndex = position;
                if (previousIndex != currentIndex) {
                    onIndexChanged();
                }
                // Moving to a neighbour of the page whose cover was hidden restores that cover, if
                // its holder is a GoogleAdHolder still bound on screen.
                if (Math.abs(nativeAdIndex - currentIndex) == 1) {
                    Logger.info("rvbanner cover native ad");
                    //恢复nativead的显示
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(nativeAdIndex);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ResPreAdapter.GoogleAdHolder adHolder = (ResPreAdapter.GoogleAdHolder) holder;
                        adHolder.coverView.setVisibility(View.VISIBLE);
                    }
                }
                // Type 0 pages fade in the apply area over 1000 ms and show an icon and lock text
                // for static versus live. Other types hide them and record this index so an ad
                // holder here has its cover hidden.
                if (wallpaperList.get(currentIndex).type == 0) {
                    findViewById(R.id.re_aplay).setVisibility(View.VISIBLE);
                    fadeAnimation.setDuration(1000);
                    findViewById(R.id.re_aplay).startAnimation(fadeAnimation);
                    if (wallpaperList.get(currentIndex).wallpaperType == 0) {
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                        lockText.setText(R.string.video_to_unlock_wallpaper);
                    } else {
                        lockText.setText(R.string.video_to_unlock_live_wallpaper);
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                    }
                    bannerIcon.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.re_aplay).setVisibility(View.GONE);
                    bannerIcon.setVisibility(View.GONE);
                    //记录当前位置，并隐藏该位置上原生广告的显示
                    nativeAdIndex = currentIndex;
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(nativeAdIndex);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ResPreAdapter.GoogleAdHolder adHolder = (ResPreAdapter.GoogleAdHolder) holder;
                        adHolder.coverView.setVisibility(View.GONE);
                    }
                }
                // Loading and lock state for the new selection follow in onWallpaperSelected.
                onWallpaperSelected();
            }

            @Override
            public void onPageScroll() {
                // While dragging, the current page's preview and overlays are cleared.
                resetPlayback();
                findViewById(R.id.re_aplay).setVisibility(View.GONE);
            }

            @Override
            public void onLastPage() {
                // Reaching the last page opens the More screen with click code 1.
                openMore(1);
            }

        });
        pageSnapHelper.attachToRecyclerView(bannerRecycler);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("ActMainActivity onResume !!!");
        if (firstResume) {
            firstResume = false;
        }
      // The banner starts hidden on every resume and only updateLockState shows it again, for an
      // unlocked type 0 page.
      setBannerVisible(false);
        if(BillingUtils.isPurchased()){
            floatingButton.setVisibility(View.GONE);
        }
        // The preview surface is resumed and paused together with the activity.
        wallpaperLayoutManager.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("ActMainActivity on onStart");
    }
    @Override
    public void onPause() {
        super.onPause();
        // handleIntent reads the time and package saved here and restores the position only within
        // ten minutes.
        PrefsUtils.putLong(this, "wallpaper_list_destroy_time", System.currentTimeMillis());
        WallpaperModel lastWp = getCurrentModel();
        PrefsUtils.putString(this, "wallpaper_list_last_position", lastWp != null ? lastWp.pkgName : "");
        Logger.info("ActMainActivity onPause !!!");
        // Popups anchored on this activity's views are closed before it leaves the foreground.
        if (popMark != null) {
            popMark.dimiss();
        }
        if (exitDialog != null && exitDialog.isShow()) {
            exitDialog.dimiss();
        }
        wallpaperLayoutManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("ActMainActivity on Restart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can carry a new target package, and reloading data lets findRestorePosition
        // use it.
        handleIntent(intent);
        refreshWallpaperLoader();
    }

    /**
     * 轮播位置变化时回调
     */
    private void onIndexChanged() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("set wallpaper return : MANUFACTURER = " + Build.MANUFACTURER + " , resultCode = " + resultCode + ", ok_code = " + RESULT_OK + " cancel_code = " + RESULT_CANCELED);
        // For live wallpapers, the two manufacturers matched here are judged by whether the
        // service is running, not by resultCode; all others need RESULT_OK. On success applyPath
        // is stored as the resource directory before onApplySuccess.
        if (requestCode == WallpaperUtils.REQUEST_SET_LIVE_WALLPAPER) {
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                if (WallpaperUtils.isServiceRunning(this, applyTarget)) {
                    SettingsDatabaseHelper.getInstance(this).saveResDir(false, applyPath);
                    onApplySuccess();
                }
            } else if (resultCode == RESULT_OK) {
                SettingsDatabaseHelper.getInstance(AppContextHolder.getContext()).setPreviewSet(false);
                SettingsDatabaseHelper.getInstance(AppContextHolder.getContext()).saveResDir(false, applyPath);
                onApplySuccess();
            }
        } else if (requestCode == 100) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (resultCode == RESULT_OK) {
                onApplySuccess();
            }
        }
    }

    private void onApplySuccess() {
        // A loaded interstitial for a non-purchaser is shown, and the success message waits for
        // InterstitialAdListener.onAdClosed; otherwise the message shows at once.
        if (interstitialAd != null && interstitialAd.isLoaded()&&!BillingUtils.isPurchased()) {
            setBannerVisible(false);
            interstitialAd.show();
        }else{
            showApplySuccess();
        }
    }
    /**
     * Called by ApplyWallpaperRunnable when the selected page's preload completes.
     */
    final void applyWallpaperPreview(final byte wallpaperType, final String previewPath, String wallpaperPath) {
      //设置壁纸
        wallpaperLayoutManager.setWallpaper(wallpaperType, previewPath, wallpaperPath);
    }
    /**
     * All popups and dialogs use view_wallpaler as their anchor.
     */
    public final View getPopAnchorView() {
        return findViewById(R.id.view_wallpaler);
    }

    @Override
    public void onClick(View v) {
        // current is null when currentIndex is outside the list; applyWallpaper and share both
        // check for that.
        WallpaperModel current = getCurrentModel();
        switch (v.getId()) {
            case R.id.getmore:
                openMore(0);
                break;
            case R.id.yfb:
                Analytics.logEvent("Billing","act_floating","",0);
                startActivity(new Intent(ActMainActivity.this, com.bp.activity.BillingActivity.class));
                break;
            case R.id.aplay:
                applyWallpaper(current);
                break;
            case R.id.share:
                if (current != null) {
                    Analytics.logEvent("LWP_MainPage", "Share_Click", current.pkgName, 0);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_content));
                    // The store URL gets a referrer parameter only when LauncherUtils returns a
                    // non-empty one.
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String referrer = LauncherUtils.getReferrer(this, "lwp_magicbox_share");
                    if (!TextUtils.isEmpty(referrer)) {
                        url = url + "&referrer=" + referrer;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    Intent sendIntent = Intent.createChooser(intent, getString(org.cocos2dx.lib.R.string.app_name));
                    startActivity(sendIntent);
                    Analytics.logEvent("LWP_MainPage", "Recomm_Click_lwp_magicbox_share", getPackageName(), 0);
                }
                break;
            case R.id.btn_unlock:
            case R.id.iv_lock:
                // unlockManager is set only for non-purchasers in initRewardAd, and these views
                // are shown only in that case.
                unlockManager.showAd(0);
                break;
            case R.id.classify_back:
                hideClassifyPanel();
                break;
            case R.id.lucky_boxy:
                // Opening the panel shows the cached categories at once and requests fresh ones,
                // subject to the five-minute throttle.
                classifyShowing = true;
                moreContainer.setVisibility(View.VISIBLE);
                blackBackground.setVisibility(View.VISIBLE);
                classifyAdapter.setData(classifyList);
                loadMoreData();
                break;
            case R.id.iv_billing:
                Analytics.logEvent("Billing","act_toolbar","",0);
                startActivity(new Intent(ActMainActivity.this, com.bp.activity.BillingActivity.class));
                break;
            case R.id.faq:
                openFeedback();
                break;

            default:
                break;
        }
    }

    /**
     * Entry point of the apply button; static and live wallpapers take different paths, both
     * ending in onApplySuccess.
     */
    public void applyWallpaper(WallpaperModel current) {

        if (current != null) {
            Log.i("setWallpaper  : ", current.guidePath + ":" + current.resPath);
            // Clears the just-unlocked flag that onUnlockSuccess set.
            if (current.isFirstUnLock) {
                current.isFirstUnLock = false;
            }
            // A model with neither a guide path nor a resource path is ignored.
            if (TextUtils.isEmpty(current.guidePath) && TextUtils.isEmpty(current.resPath)) {
                return;
            }
            Analytics.logEvent("LWP_MainPage", "Apply_Click", current.pkgName, currentIndex);
            if (current.wallpaperType == 1 ||
                    current.wallpaperType == 3) {
                // Live wallpapers must have finished preloading, and type 1 also needs its preview
                // surface visible; otherwise a loading tip is shown.
                if (!current.hasReady() || (current.wallpaperType == 1 && wallpaperLayoutManager.getVisibility() != View.VISIBLE)) {
                    Toast.makeText(this, R.string.tip_live_wallpaper_loading, Toast.LENGTH_SHORT).show();
                } else {
                    applyPath = currentPath;
                    applyTarget = WallpaperUtils.getServiceName(this, current.wallpaperType);
                    String currentDir = SettingsDatabaseHelper.getInstance(this).getResDir(false);
                    // If the target service already runs with the same resource directory, the
                    // system picker is skipped and the apply counts as done; otherwise
                    // setLiveWallpaper opens the picker and the result arrives in
                    // onActivityResult.
                    if (WallpaperUtils.isServiceRunning(this, applyTarget) && TextUtils.equals(currentDir, applyPath)) {
                        onApplySuccess();
                    } else {
                        WallpaperUtils.setLiveWallpaper(this, currentPath, applyTarget);
                    }

                }
            } else {
                // Static wallpapers go through StaticWallpaperActivity, and the result returns
                // as request code 100.
                Intent intent = new Intent(ActMainActivity.this, StaticWallpaperActivity.class);
                intent.putExtra("wallpapermodel", current);
                intent.putExtra("fromLauncher", fromLauncher);
                startActivityForResult(intent, 100);
            }
        }
    }

    public void onReplaceEnd(String resPath) {
        // Called from the load_sence receiver when the native side finishes swapping resources;
        // the path is stored even when the result is not shown.
        currentShowPath = resPath;
        Logger.debug("onReplaceEnd: currentshowpath = " + currentShowPath);
        Logger.debug("onReplaceEnd: currentPath = " + currentPath);

        //重载动态壁纸完毕，显示视图
        if (dynamicShowing && resPath.equals(currentPath)) {
            // The result is shown only if a live page is still selected and the path matches
            // currentPath, so a finish for a page already swiped away is not revealed.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mainHandler != null) {
                        // After 100 ms the overlay goes, the preview shows and the next queued
                        // preload starts. If the head of the queue is the path just shown (its
                        // dirPath plus /lwp/), it is dropped and the next one starts instead: with
                        // queue [A, B] and A just shown, B starts.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingContainer.setVisibility(View.GONE);
                                updateLockState(getCurrentModel());
                                setPreviewVisible(true);
                                if (preloadTasks != null && preloadTasks.size() > 0) {
                                    WallpaperPreloadTask nextTask = preloadTasks.remove(0);
                                    if (currentShowPath.equals(nextTask.dirPath+ File.separator+"lwp"+File.separator)) {
                                        nextTask = null;
                                    }
                                    if (nextTask == null && preloadTasks.size() > 0) {
                                        nextTask = preloadTasks.remove(0);
                                    }
                                    if (nextTask != null) {
                                        nextTask.start();
                                    }
                                }
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {

        // Teardown undoes the registrations made during creation: receiver, loader listener,
        // preload tasks, banner views, EventBus and the preview surface, all before
        // super.onDestroy.
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
        }
        if (wallpaperLoader != null) {
            // Detaching the listener stops the loader from calling back into this activity.
            wallpaperLoader.setListener(null);
            wallpaperLoader = null;
        }
        try {
            if (preloadTasks != null) {
                // Each remaining task is cancelled; setting the list to null makes later
                // loadWallpapers calls return early.
                while (preloadTasks.size() > 0) {
                    preloadTasks.remove(0).cancel();
                }
                preloadTasks.clear();
                preloadTasks = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        wallpaperLayoutManager.onDestroy();

        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(AppConstants event) {
        // Any AppConstants event posted on EventBus closes this screen; registration happens in
        // onFinishedCreateView.
        finish();
    }


    @Override
    public void onBackPressed() {
        Logger.info("onbackpress!!1");
        // Back closes the category panel first.
        if (classifyShowing) {
            hideClassifyPanel();
            return;
        }
        wallpaperLayoutManager.onBackPressed();
        // Finishes directly when opened from the launcher, when BpApplication reports a current
        // activity, or when the first recommendation or either of its bitmaps is missing;
        // otherwise it shows the exit dialog once.
        if (fromLauncher || BpApplication.getCurrentActivity() != null || recommendList == null || recommendList.size() == 0 || recommendIcon == null || recommendImage == null) {
            Logger.info("recommd == null ");
            finish();
            super.onBackPressed();
        } else {
            if (recommendShowing) {
                return;
            }
            showExitRecommend(recommendList.get(0), recommendIcon, recommendImage);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Releases the callback registration that onFinishedCreateView made with setListener.
        NativeCallbackCenter.release(this);
    }

    @Override
    protected void onFinishedCreateView(Bundle savedInstanceState) {
        super.onFinishedCreateView(savedInstanceState);
        // Native callbacks are connected only once the view has been created.
        NativeCallbackCenter.setListener(this);
        getString(R.string.default_type_code);
        Logger.info("ActMainActivity onFinishedCreateView !!!");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}
