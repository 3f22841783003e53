/*
 * Drives a vertical banner carousel inside a given root view. The constructor finds the
 * widget_banner pager and attaches the adapter, and setBanners replaces the shared banners list
 * and refreshes the pager. The adapter reports ten pages per entry and maps each page back to an
 * entry with a modulo, so entries repeat in order. Ad entries are inflated as Google unified
 * native ad views. Other entries become image banners whose click opens a theme list, a game or a
 * theme package, according to the action of the page currently shown. nextBanner moves the pager
 * on by one page.
 */
package com.bp.launcher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bp.BpApplication;
import com.bp.j.prefs.AppConstants;
import com.bp.launcher.model.BannerRecommModel;
import com.bp.launcher.widget.VerticalViewPager;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.widget.RoundImageView1;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

public class BannerWidget {

    private View rootView;
    private VerticalViewPager bannerPager;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Shared by the adapter and the click handler. While it is empty the adapter count is zero, so
     * no page is built and no modulo by zero happens.
     */
    private List<BannerRecommModel> banners = new ArrayList<>();

    /**
     * The view must contain R.id.widget_banner; the pager stays empty until setBanners is called.
     */
    public BannerWidget(View view) {
        this.rootView = view;

        initViewPager();
    }

    /**
     * Fills the inflated ad layout from the ad's assets. A missing icon falls back to a bundled
     * default drawable.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ImageView iconView = adView.findViewById(R.id.native_ad_icon);
        TextView titleView = adView.findViewById(R.id.native_ad_title);
        TextView cta = adView.findViewById(R.id.native_ad_call_to_action);
        MediaView mediaView = adView.findViewById(R.id.native_ad_media);

        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            iconView.setImageResource(R.drawable.bpic_google_nativead_default_icon);
        }
        titleView.setText(nativeAd.getHeadline());

        String ctaStr = nativeAd.getCallToAction();
        // The call-to-action view is made visible only for non-empty text; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(ctaStr)) {
            cta.setVisibility(View.VISIBLE);
            cta.setText(ctaStr);
        }

        adView.setMediaView(mediaView);
        adView.setCallToActionView(cta);
        // The ad is bound last, after the media and call-to-action views have been registered on
        // the ad view.
        adView.setNativeAd(nativeAd);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Repeats the entries to give the pager more pages to scroll through; for example, 3
            // entries give 30 pages.
            return banners.size() * 10;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // This works because instantiateItem returns the inflated view itself as the page key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Maps a repeated page back to its entry; for example, with 3 entries page 7 shows
            // entry 7 % 3 = 1.
            BannerRecommModel bannerItem = banners.get(position % banners.size());
            if (bannerItem.isAd) {
                UnifiedNativeAd nativeAd = bannerItem.nativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_widget_ad_google, null);
                populateNativeAd(nativeAd, adView);
                container.addView(adView);
                return adView;
            }

            // Inflated without attaching to the container, because addView below attaches it once
            // the page is set up.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_banner, container, false);
            RoundImageView1 imageView = view.findViewById(R.id.iv_widget_banner);
            ImageView download = view.findViewById(R.id.iv_banner_download);
            // The download badge appears only on entries whose action opens a theme.
            if (AppConstants.ACTION_OPEN_THEME.equals(bannerItem.action)) {
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.GONE);
            }

            ImageLoader.loadImage(imageView, bannerItem.previewPath);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the pager's current page rather than the position this view was built
                    // for, so a click acts on the visible entry; for example, with 3 entries,
                    // current page 5 maps to entry 2.
                    int pos = bannerPager.getCurrentItem() % banners.size();
                    BannerRecommModel item = banners.get(pos);
                    Logger.d("widget page position" + bannerPager.getCurrentItem() + " --> click " +
                            " action=" + item.action + " pkgName=" + item.pkgName);
                    if (AppConstants.ACTION_OPEN_THEME_LIST.equals(item.action)) {
                        Analytics.logEvent("L_Rotate_Widget", "Single_Click", BpApplication.getContext().getPackageName(), 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 3);
                        // The theme list (bundle index 3) opens only when the current activity
                        // passes isActivityValid; otherwise only the analytics event is logged.
                        if (LauncherUtils.isActivityValid(BpApplication.getCurrentActivity())) {
                            BpApplication.getCurrentActivity().openActivity(ThemeListActivity.class, bundle);
                        }
                    } else if (AppConstants.ACTION_OPEN_GAME.equals(item.action)) {
                        Analytics.logEvent("L_Rotate_Widget", "Game_Click", item.clickUrl, 0);
                        // Without a current activity, the game is started from the application
                        // context instead.
                        if (BpApplication.getCurrentActivity() != null) {
                            BpApplication.getCurrentActivity().openGame(item.clickUrl);
                        } else {
                            GameActivity.start(BpApplication.getAppContext(), item.clickUrl);
                        }
                    } else if (AppConstants.ACTION_OPEN_THEME.equals(item.action)) {
                        Analytics.logEvent("L_Rotate_Widget", "Theme_Click", item.pkgName, 0);
                        LauncherUtils.openPackage(BpApplication.getCurrentActivity(), item.pkgName);
                    }
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView done in instantiateItem for the same page object.
            container.removeView((View) object);
        }
    }

    private void initViewPager() {
        bannerPager = rootView.findViewById(R.id.widget_banner);
        pagerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        bannerPager.setOffscreenPageLimit(2);
    }

    /** Shows the server's banner entries. */
    public void setBanners(List<BannerRecommModel> list) {
        banners.clear();
        banners.addAll(list);
        // The adapter is notified after the contents are replaced, so that getCount and the pages
        // are re-read from the new list.
        pagerAdapter.notifyDataSetChanged();
    }

    public void nextBanner() {
        int pos = bannerPager.getCurrentItem();
        // Wraps to page 0 only when the current page equals the last entry index; for example,
        // with 3 entries the pages go 0, 1, 2 and then back to 0.
        if (pos == banners.size() - 1) {
            bannerPager.setCurrentItem(0);
        } else {
            bannerPager.setCurrentItem(pos + 1);
        }
    }

    public void resumeBanner() {

    }

    public void pauseBanner() {

    }
}
