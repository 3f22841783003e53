/*
 * Hosts a strip of four tabs above a view pager whose list gets a single IconFragment, and keeps
 * the tab selection, pager page and title text in step. onCreate reads optional extras and records
 * whether a network is available. It then builds the tabs, wires the toolbar buttons, and
 * registers two broadcast receivers that onDestroy unregisters. Network events reach the fragment
 * list: a disconnect resets load state and refreshes the current fragment, and a connect stops
 * loading. A remote config flag decides whether the billing button is shown.
 */
package com.bp.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bp.BpApplication;
import com.bp.activity.BillingActivity;
import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.IconSeriesChecker;
import com.bp.launcher.fragment.IconFragment;
import com.bp.launcher.fragment.ThemeBaseFragment;
import com.bp.launcher.widget.CanStopScrollViewPager;
import com.bp.model.IconModel;
import com.bp.receiver.NetWorkReceiver;
import com.bp.util.Analytics;
import com.bp.util.DeviceUtils;
import com.bp.util.Logger;
import com.bp.util.NetworkUtils;
import com.bp.util.ads.AdConfig;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import live.wallpaper.neon.animal.R;

public class ThemeListActivity extends LauncherBaseActivity implements ThemeBaseFragment.OnReloadListener, View.OnClickListener {
    private CanStopScrollViewPager viewPager;
    private TextView titleView;
    private RelativeLayout fragmentContainer;
    /**
     * Backs ThemeTabAdapter, which takes its page count and pages straight from this list.
     */
    private ArrayList<ThemeBaseFragment> fragments = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Labels in tab order; setupTabs and updateTabTitle index into this array.
     */
    private String[] tabTitles = new String[]{"Wallpaper", "Live", "Icons", "Featured"};
    private TabLayout tabLayout;
    private NetWorkReceiver networkReceiver;
    /**
     * Starts true when a network was available at creation, and while true, disconnect events are
     * ignored. The first onConnected clears it for good.
     */
    private boolean isLoading;
    private InterstitialAd interstitialAd;
    private IconModel selectedIcon;
    private BroadcastReceiver changeReceiver;
    private IntentFilter changeFilter = new IntentFilter();
    /**
     * Stays -1 unless a param_name extra is given; it is passed to IconFragment.newInstance.
     */
    private int initialPage = -1;
    boolean showBilling = false;


    /**
     * Stores the index even when it falls outside 0 to 3, but then leaves the title unchanged.
     */
    private void updateTabTitle(int index) {
        currentIndex = index;
        switch (index) {
            case 0:
                titleView.setText(tabTitles[0]);
                break;
            case 1:
                titleView.setText(tabTitles[1]);
                break;
            case 2:
                titleView.setText(tabTitles[2]);
                break;
            case 3:
                titleView.setText(tabTitles[3]);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed inflation is printed and exitActivity is requested; the method still continues
        // past the catch.
        try {
            setContentView(R.layout.activity_theme_list);
        } catch (Exception e) {
            e.printStackTrace();
            exitActivity();
        }
        setStatusBarColor(R.color.mainbg, false);
        // get param
        Bundle bundle = getIntent().getExtras();
        // The index defaults to 0 without an extra. updateTabTitle overwrites it on every tab
        // selection.
        if (bundle != null && bundle.containsKey("index")) {
            currentIndex = bundle.getInt("index");
        } else {
            currentIndex = 0;
        }
        if (bundle != null && bundle.containsKey("param_name")) {
            initialPage = bundle.getInt("param_name");
        }
        if (bundle != null && bundle.containsKey("fcm_icon") && bundle.getBoolean("fcm_icon")) {
            Analytics.logEvent("Firebase_msg", "fcm_icon_click", "", 0);
        }
        Logger.info("current page = " + currentIndex);
        isLoading = NetworkUtils.isNetworkAvailable(AppDataStore.getInstance().getContext());

        // setupTabs runs before the receivers are registered, so fragments and viewPager exist
        // before a network callback can use them.
        setupTabs();
        setupActions();
        registerNetworkReceiver();
        registerChangeReceiver();
    }

    private void setupActions() {
        FirebaseRemoteConfig remoteConfig = BpApplication.getRemoteConfig();
        if (remoteConfig != null) {
            // The listener runs when the fetch completes. After a failed fetch, showBilling keeps
            // its initial false and this code does not reveal the billing button.
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    showBilling = remoteConfig.getBoolean("showBilling");
                    Logger.log("firebase remote config fetch isShowBilling is " + showBilling);
                } else {
                    Logger.log("firebase remote config fetch Failed");
                }

                if (showBilling) {
                    findViewById(R.id.iv_billing).setVisibility(View.VISIBLE);
                }
            });
        }
        findViewById(R.id.reslisttab_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        findViewById(R.id.iv_billing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Billing", "icons_toolbar", "", 0);
                Intent intent = new Intent(ThemeListActivity.this, BillingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupTabs() {
        titleView = findViewById(R.id.reslist_tv_title);
        // The title starts at the third label, Icons; each later tab selection replaces it through
        // updateTabTitle.
        titleView.setText(tabTitles[2]);

        tabLayout = findViewById(R.id.res_tabs);
        viewPager = findViewById(R.id.reslist_vp);

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = View.inflate(this, R.layout.tab_item, null);
            TextView tabView = view.findViewById(R.id.tab_text);
            tabView.setText(tabTitles[i]);
            tab.setCustomView(view);

            // The first tab is added as selected before the listener below is attached, so that
            // initial selection never reaches updateTabTitle.
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tab's position and then updates the title and
                // currentIndex to match.
                viewPager.setCurrentItem(tab.getPosition());
                updateTabTitle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The activity registers as the fragment's reload listener; onReload only hides the
        // loading indicator.
        ThemeBaseFragment iconFragment = IconFragment.newInstance(false, initialPage);
        iconFragment.setOnReloadListener(this);
        fragments.add(iconFragment);

        viewPager.setAdapter(new ThemeTabAdapter(getSupportFragmentManager()));

        fragmentContainer = findViewById(R.id.rl_fragment_container);
    }

    /**
     * Uses the pager's current item as the index into fragments. Any exception, such as an index
     * beyond the list, is logged instead of thrown.
     */
    private void refreshCurrentFragment() {
        try {
            if (viewPager != null && fragments != null) {
                currentIndex = viewPager.getCurrentItem();
                ThemeBaseFragment fragment = fragments.get(currentIndex);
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
                // Clearing isLoading lets later disconnects be handled; each fragment is then told
                // to stop loading.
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

        // One receiver listens for the general connectivity broadcast and both Wi-Fi state
        // broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void registerChangeReceiver() {
        // These are the icon-change action and the wallpaper-change action that
        // StaticWallpaperActivity sends after a successful apply. The receiver only logs which one
        // arrived.
        changeFilter.addAction("action_icon_change");
        changeFilter.addAction("action_wallpaper_change");

        changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("ThemeList:", intent.getAction());
            }
        };
        registerReceiver(changeReceiver, changeFilter);
    }

    private void unregisterChangeReceiver() {
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are released here. The change receiver is
        // unregistered only if it was created.
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        unregisterChangeReceiver();
    }

    /**
     * Returns fragments from the shared list as they are, so the pager has exactly as many pages
     * as the list holds.
     */
    private class ThemeTabAdapter extends FragmentPagerAdapter {

        public ThemeTabAdapter(FragmentManager fm) {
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
    public void onReload() {
        hideLoading();
    }

    /**
     * The interstitial is shown instead of opening IconsActivity when the icon's series needs an
     * ad, an ad is loaded and ads are not removed. If ads are blocked on the device, nothing
     * happens. In every other case the model goes to IconsActivity as the iconModel extra.
     */
    public void onIconClicked(IconModel iconModel) {
        selectedIcon = iconModel;
        // advertisement
        if (IconSeriesChecker.getInstance().needsAd(iconModel.getSeriesName()) &&
                interstitialAd != null && interstitialAd.isLoaded() && !AdConfig.isAdRemoved()) {
            if (DeviceUtils.isAdBlocked()) {
                return;
            }
            interstitialAd.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("iconModel", iconModel);
            startActivityWithExtras(IconsActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
