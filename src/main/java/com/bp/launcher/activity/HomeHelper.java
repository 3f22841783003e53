/*
 * Builds the home's left page. The constructor requests the banners and, once they arrive, shows
 * them and asks for a native ad, which is appended as the last banner; it also wires the music
 * button. init adds the two notify fragments later. Page shown and hidden calls are passed to
 * those fragments, but they are ignored, and the getters return null, until init has run.
 */
package com.bp.launcher.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.bp.ads.NativeAdLoader;
import com.bp.launcher.fragment.NotifyFragment;
import com.bp.launcher.fragment.NotifyFragmentNew;
import com.bp.launcher.model.App;
import com.bp.launcher.model.BannerRecommModel;
import com.bp.launcher.widget.MusicAppPopup;
import com.bp.request.ListRequest;
import com.bp.util.LauncherUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The home's left page (page_left): the server's banners and a native ad, a music button and the two notify
 * fragments, which are told when the page is shown or hidden.
 */
public class HomeHelper {
    private final View leftPage;
    private final HomeActivity activity;
    private final BannerWidget bannerWidget;
    private NotifyFragmentNew cleanFragment;
    private NotifyFragment themeFragment;

    public HomeHelper(View leftPage, final HomeActivity activity) {
        this.leftPage = leftPage;
        this.activity = activity;
        bannerWidget = new BannerWidget(leftPage);
        // Handed to the activity before any banners arrive, so the activity holds the same widget
        // the request fills later.
        activity.setBannerWidget(bannerWidget);
        new ListRequest<BannerRecommModel>("api/banners", new TypeToken<List<BannerRecommModel>>() {
        }.getType()).execute(new ListRequest.Callback<BannerRecommModel>() {
            @Override
            public void onList(final List<BannerRecommModel> list) {
                // A null list shows no banners, and no ad is requested.
                if (list != null) {
                    bannerWidget.setBanners(list);
                    // The ad is requested only after the banners have arrived.
                    NativeAdLoader.load(activity, LauncherUtils.getString(R.string.google_native_notify_id), new NativeAdLoader.NativeAdListener() {
                        @Override
                        public void onAdLoaded(UnifiedNativeAd nativeAd) {
                            BannerRecommModel ad = new BannerRecommModel();
                            ad.isAd = true;
                            ad.nativeAd = nativeAd;
                            // The ad goes after the server's banners, and the whole list is set
                            // again so that it includes the ad.
                            list.add(ad);
                            bannerWidget.setBanners(list);
                        }
                    });
                }
            }
        });
        leftPage.findViewById(R.id.tv_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music apps are queried on each tap, so players installed since the last tap also
                // appear.
                new MusicAppPopup().show(activity, v, musicApps());
            }
        });
    }

    /**
     * Adds the fragments once the page is in the window, in place of those a recreated home
     * restored without views; later calls do nothing.
     */
    public void init() {
        // Checking cleanFragment alone is enough because both fragments are assigned together.
        if (cleanFragment != null) {
            return;
        }
        cleanFragment = NotifyFragmentNew.newInstance();
        themeFragment = new NotifyFragment();
        // commitAllowingStateLoss avoids the exception a normal commit throws after the activity's
        // state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_notify_new, cleanFragment)
                .replace(R.id.fl_notify, themeFragment)
                .commitAllowingStateLoss();
    }

    private List<App> musicApps() {
        PackageManager pm = activity.getPackageManager();
        List<App> apps = new ArrayList<>();
        Intent music = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
        // Each activity that handles the music category becomes one App.
        for (ResolveInfo info : pm.queryIntentActivities(music, 0)) {
            apps.add(new App(pm, info));
        }
        return apps;
    }

    public NotifyFragmentNew getCleanFragment() {
        return cleanFragment;
    }

    public NotifyFragment getThemeFragment() {
        return themeFragment;
    }

    public void onLeftPageShown() {
        // Before init both fragments are null, so show events are dropped.
        if (cleanFragment != null) {
            cleanFragment.onPageShow();
            themeFragment.onPageShow();
        }
    }

    public void onLeftPageHidden() {
        if (cleanFragment != null) {
            cleanFragment.onPageHide();
            themeFragment.onPageHide();
        }
    }
}
