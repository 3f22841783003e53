/*
 * Shows the wallpapers of one category, passed as a WallpaperType extra, in a view pager holding a
 * single WallpaperCategoryFragment built from the type's code. onCreate sets up the pager, the
 * title and lucky-box buttons, and a banner ad. It then registers a network receiver whose
 * callbacks reset, refresh or stop the fragment's loading. The fragment reports loading through
 * the LoadingListener methods, which show and hide the progress bar. Without the extra, onCreate
 * returns after inflating the layout and none of this setup runs.
 */
package com.bp.launcher.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bp.BpApplication;
import com.bp.ads.AdHelper;
import com.bp.launcher.fragment.RefreshBaseFragment;
import com.bp.launcher.fragment.WallpaperCategoryFragment;
import com.bp.launcher.widget.CanStopScrollViewPager;
import com.bp.model.WallpaperType;
import com.bp.receiver.NetWorkReceiver;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.Logger;
import com.bp.util.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import live.wallpaper.neon.animal.R;

public class WallPaperCategoryActivity extends LauncherBaseActivity implements RefreshBaseFragment.LoadingListener {

    private CanStopScrollViewPager viewPager;
    private ProgressBar progressBar;

    private TextView titleView;
    private ImageView luckyBoxView;
    /**
     * Holds the one fragment at index 0, which both the adapter and refreshCurrentFragment read.
     */
    private ArrayList<RefreshBaseFragment> fragments = new ArrayList<>();
    private WallpaperType wallpaperType;
    private NetWorkReceiver networkReceiver;

    /**
     * True when a network was available at creation; disconnect events are ignored until the first
     * onConnected clears it.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);
        setStatusBarColor(R.color.white, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("param_name")) {
            return;
        }

        wallpaperType = bundle.getParcelable("param_name");

        isLoading = NetworkUtils.isNetworkAvailable(getContext());

        // The pager is built before the receiver is registered, so a network callback always finds
        // the fragment in the list.
        setupViewPager();
        setupTitleAndLuckyBox();
        setupBannerAd();
        registerNetworkReceiver();
    }

    private void setupTitleAndLuckyBox() {
        titleView = findViewById(R.id.reslist_tv_title);
        // The title is the category's name from the WallpaperType extra.
        titleView.setText(wallpaperType.name);
        findViewById(R.id.reslisttab_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes directly, while the system back key goes through
                // onBackPressed.
                finish();
            }
        });

        luckyBoxView = findViewById(R.id.reslist_iv_lucky_boxy);
        ImageLoader.load(getContext(), luckyBoxView, "file:///android_asset/icon_luckybox.gif");
        luckyBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("L_Wallpaper_Store", "Lukcy_Box_Click", null, 0);
                openActivity(LuckyBoxActivity.class, null);
            }
        });
    }

    private void setupViewPager() {
        progressBar = findViewById(R.id.reslist_progressbar);
        viewPager = findViewById(R.id.reslist_vp);
        // The type's code is the only argument the fragment gets. Registering this activity as its
        // loading listener ties the progress bar to the fragment's loads.
        RefreshBaseFragment fragment = WallpaperCategoryFragment.newInstance(wallpaperType.code);
        fragment.setLoadingListener(this);
        fragments.add(0, fragment);
        viewPager.setAdapter(new CategoryTabAdapter(getSupportFragmentManager()));
    }

    private void setupBannerAd() {
        final LinearLayout adLayout = findViewById(R.id.ll_ad);
        FrameLayout adContainer = findViewById(R.id.main_ad_layout);
        // The ad view is created with the application object rather than the activity.
        // SMART_BANNER spans the screen width.
        AdView adView = new AdView(BpApplication.getInstance());
        adView.setAdSize(AdSize.SMART_BANNER);
        String bannerAdId = getString(R.string.banner_ad_id);
        AdHelper.registerAdUnit(bannerAdId, 3);
        adView.setAdUnitId(bannerAdId);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        adContainer.addView(adView, lp);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The surrounding ad layout is made visible only after an ad loads, so a failed request
        // leaves it as the layout defines it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
    }

    private void refreshCurrentFragment() {
        try {
            if (viewPager != null && fragments != null) {
                // Always uses index 0, the only fragment setupViewPager adds, and refreshes it
                // only if it reports needsRefresh.
                RefreshBaseFragment fragment = fragments.get(0);
                if (fragment != null && fragment.needsRefresh()) {
                    fragment.onRefresh();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetWorkReceiver();
        networkReceiver.setConnectionListener(new NetWorkReceiver.ConnectionListener() {
            @Override
            public void onDisconnected() {
                try {
                    // Same handling as in ThemeListActivity: once isLoading is false, each
                    // fragment's load state is reset and the fragment is then refreshed if needed.
                    if (isLoading) {
                        return;
                    }
                    if (fragments != null
                            && fragments.size() > 0) {
                        for (int i = 0; i < fragments.size(); i++) {
                            fragments.get(i).resetLoadState();
                        }
                    }
                    refreshCurrentFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected() {
                // Clears isLoading so later disconnects are acted on, then stops each fragment's
                // loading.
                isLoading = false;
                try {
                    for (int i = 0; i < fragments.size(); i++) {
                        fragments.get(i).stopLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Connectivity changes and both Wi-Fi state broadcasts go to the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private class CategoryTabAdapter extends FragmentPagerAdapter {
        public CategoryTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onLoadingStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingEnd() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pairs with the registration in registerNetworkReceiver, which a start without the category
     * extra never reaches.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

}
