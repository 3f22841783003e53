/*
 * Loads cached icon and wallpaper data on a background thread and, when either set changed, fires
 * those loaders' callbacks depending on the network. On Wi-Fi it notifies at once; on mobile data
 * it notifies on the UI thread once the stored check interval has passed, or directly when the
 * mobile-loading preference is set.
 */
package com.bp.launcher.fragment;

import com.bp.util.LauncherUtils;
import com.bp.util.NetworkUtils;
import com.bp.util.PrefsUtils;

class NotifyLoadTask implements Runnable {
    final NotifyFragmentNew fragment;

    NotifyLoadTask(NotifyFragmentNew fragment) {
        this.fragment = fragment;
    }

    /**
     * Each flag is checked separately, so both loaders can fire in one call.
     */
    final void notifyLoaders(boolean icon, boolean wallpaper){
        if (icon) {
            fragment.iconLoader.notifyCallbacks();
        } if (wallpaper){
            fragment.wallpaperLoader.notifyCallbacks();
        }
    }


    @Override
    public void run() {
        try {
            // Returns while onViewCreated has not built the loaders.
            if(fragment.iconLoader == null || fragment.wallpaperLoader == null){
                return;
            }
            fragment.iconLoader.load();
            boolean iconChanged = fragment.iconLoader.isChanged();
            fragment.wallpaperLoader.load();
            boolean wallpaperChanged = fragment.wallpaperLoader.isChanged();
            if(!iconChanged && !wallpaperChanged){
                return;
            }

            if(NetworkUtils.isWifi(fragment.context)){
                notifyLoaders(iconChanged, wallpaperChanged);
            } else if(NetworkUtils.isMobile(fragment.context)){
                long lastCheckTime = PrefsUtils.getLong(fragment.getContext(),
                        "net_last_check_time", 0L);
                // A missing stored time defaults to 0, which counts as timed out.
                boolean isTimeOut = (System.currentTimeMillis() - lastCheckTime)
                        > LauncherUtils.getCheckInterval();
                boolean canUseMobile = PrefsUtils.getBoolean(fragment.getContext(),
                        "can_load_mobie",
                        false);
                if(isTimeOut){
                    if(fragment.activity != null) {
                        fragment.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyLoaders(iconChanged, wallpaperChanged);
                            }
                        });
                    }
                } else if(canUseMobile){
                    notifyLoaders(iconChanged, wallpaperChanged);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
