/*
 * Keeps the launcher's list of installed apps and the picks derived from it. loadApps starts an
 * AppLoadTask on the ThreadPools executor. In the background the task fills savedApps from
 * AppDataStore or launcherApps from a PackageManager query and copies one of them into allApps.
 * processApps then finds the contacts, priority and main apps, rebuilds specialApps, links
 * quick-app models, writes icons and sorts the list. On the main thread onPostExecute sets loaded
 * and hands a copy of the list to the filter listeners; allApps is guarded by its own lock, while
 * the other fields are written under the manager's monitor and read without locking.
 */
package com.bp.j.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bp.BpApplication;
import com.bp.core.store.AppDataStore;
import com.bp.apps.listener.AppChangeListener;
import com.bp.apps.listener.AppFilterListener;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.model.QuicAppModle;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the app lists that AppLoadTask fills. Loads run one at a time; getAllApps and
 * getLaunchableApps return a copy of allApps taken under its lock, so callers never see a load
 * half done.
 */
public class AppListManager {
    /**
     * Created lazily by getInstance without locking; the context of the first call supplies the
     * PackageManager that every later load uses.
     */
    private static AppListManager sInstance;

    /**
     * Taken once at construction; processApps sets the app field of the matching entries on every
     * load.
     */
    private final List<QuicAppModle> quicAppModels = BpApplication.quickAppStore.getQuickApps();
    private final List<App> allApps = new ArrayList<>();
    private final List<App> savedApps = new ArrayList<>();
    private final List<App> launcherApps = new ArrayList<>();
    private final List<App> specialApps = new ArrayList<App>();
    /**
     * The last task started, checked by loadApps to decide whether to start, replace or drop a
     * load; onPostExecute also stores the chained 101 load here.
     */
    private AsyncTask loadTask;
    /**
     * Set by processApps and never reset to null, so an app found by an earlier load stays here
     * after it disappears from the list.
     */
    private App contactsApp;
    private App priorityApp;
    private App mainApp;
    /**
     * A filter that returns true from onAppsLoaded is removed right after that call, so it acts
     * once.
     */
    public final List<AppFilterListener> filterListeners = new ArrayList<>();
    public final List<AppChangeListener> changeListeners = new ArrayList<>();
    /**
     * Becomes true once the first load reaches onPostExecute, even if that load hit an exception;
     * removeInvalidApps does nothing until then.
     */
    public boolean loaded;

    private PackageManager packageManager;

    public AppListManager(Context context) {

        this.packageManager = context.getPackageManager();

    }

    /**
     * Writes the package's icon as a bitmap named after the package, then recycles it; an
     * exception is only printed, so one bad icon does not stop the loop in processApps.
     */
    private void saveIcon(App app) {
        try {
            Bitmap icon = AppUtils.drawableToBitmap(AppListLoader.loadIcon(app._packageName));
            AppUtils.saveBitmap(BpApplication.getContext(), icon, app._packageName);
            icon.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Not synchronized, so two threads calling at once can each build an instance, and the last
     * assignment wins.
     */
    public static AppListManager getInstance(Context context) {
       AppListManager manager = sInstance;
       if (manager == null){
           manager = new AppListManager(context);
           sInstance = manager;
        }
        return manager;
    }


    /**
     * Runs on the load task's thread while it holds the manager's monitor, and iterates allApps
     * without taking its lock.
     */
    private void processApps() {
        specialApps.clear();
        for (App app : allApps) {
            // Any package whose lower-cased name contains "contacts" qualifies; with several, the
            // last one met wins, and the loop runs before sorting, so that is load order.
            if (app._packageName.toLowerCase().contains("contacts")) {
                //通讯录
                contactsApp = app;
            }

            // Part 1 is tested before part 0 only within one app; the next matching app still
            // overwrites priorityApp, so the last match in load order wins whichever part it
            // matched.
            if (app._packageName.toLowerCase().contains(AppConstants.PRIORITY_PACKAGE_PARTS[1])) {
                priorityApp = app;
            } else if (app._packageName.toLowerCase().contains(AppConstants.PRIORITY_PACKAGE_PARTS[0])) {
                priorityApp = app;
            }

            // Matches on exact package equality; the break keeps an app from being added twice
            // when several entries of SPECIAL_PACKAGES name it.
            for (int i = 0; i < AppConstants.SPECIAL_PACKAGES.length; i++) {
                if (AppConstants.SPECIAL_PACKAGES[i].equals(app._packageName)) {
                    specialApps.add(app);
                    break;
                }
            }

            for (int i = 0; i < AppConstants.MAIN_PACKAGES.length; i++) {
                if (AppConstants.MAIN_PACKAGES[i].equals(app._packageName)) {
                    mainApp = app;
                    break;
                }
            }

            // Quick apps with an empty package name are skipped. Because of the break, only the
            // first quick app with this package is linked, and a quick app whose package is gone
            // keeps the app from an earlier load.
            if (quicAppModels.size() > 0) {


                for (int i = 0; i < quicAppModels.size(); i++) {
                    QuicAppModle quicApp = quicAppModels.get(i);
                    if (!TextUtils.isEmpty(quicApp.pkgName) && quicApp.pkgName.equals(app._packageName)) {
                        quicApp.app = app;
                        break;
                    }
                }

            }
            saveIcon(app);
        }
        // A label-only placeholder always goes last, so specialApps holds at least one entry after
        // every load; two matched apps give three entries.
        App app = new App();
        app._label = "More";
        specialApps.add(app);

        synchronized (allApps) {
            // Collator.getInstance() follows the default locale's rules, so "apple" sorts before
            // "Banana", whereas String.compareTo would put the uppercase B first.
            Collections.sort(allApps, new Comparator<App>() {
                @Override
                public int compare(App first, App second) {
                    return Collator.getInstance().compare(first._label, second._label);
                }
            });
        }
    }


    public void addChangeListener(AppChangeListener listener) {
        changeListeners.add(listener);
    }


    public void addFilterListener(AppFilterListener listener) {
        filterListeners.add(listener);
    }

    /**
     * Acts only after the first load has finished and while the list is non-empty. It iterates
     * allApps without its lock, and an exception stops the pass but keeps the removals already
     * made.
     */
    public void removeInvalidApps() {
        if (allApps.size() == 0) {
            return;
        }
        if (!loaded) {
            return;
        }
        try {
            Iterator<App> iterator = allApps.iterator();
            while (iterator.hasNext()) {
                App app = iterator.next();
                boolean installed = LauncherUtils.isInstalled(app._packageName);
                if (!installed) {
                    iterator.remove();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * Builds an App from the activity PackageManager resolves for the intent; any exception while
     * resolving or building the App yields null.
     */
    public App resolveIntentApp(Intent intent) {
        App app = null;
        try {
            app = new App(packageManager,packageManager.resolveActivity(intent,0));
        }catch (Exception e){
            e.printStackTrace();
        }

        return app;
    }


    /**
     * Only explicit intents can match, since the component supplies both names; a null or implicit
     * intent returns null at once.
     */
    public App findAppByIntent(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The copy is taken under the lock, so the scan can run while a load replaces the list.
        List<App> apps = new ArrayList<>();
        synchronized (allApps) {
            apps.addAll(allApps);
        }
        String packageName = intent.getComponent().getPackageName();
        String className = intent.getComponent().getClassName();
        for (App app : apps) {
            if(app==null){
                continue;
            }
            try {
                // Both class and package must match, and the first hit in list order is returned;
                // an entry with a null name throws, is logged and is skipped.
                if (app._className.equals(className)&&app._packageName.equals(packageName)){
                    return app;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return null;


    }


    public App findAppByItem(Item item) {
        return findAppByIntent(item.getIntent());
    }




    /**
     * The context is unused, and both branches return the same copy because getLaunchableApps
     * delegates to getAllApps.
     */
    public List<App> getApps(Context context, boolean launchable) {
        return launchable ? getLaunchableApps() : getAllApps();
    }

    /**
     * Starts a load when there is none or the last one finished. A running task is cancelled
     * without interruption and replaced; the new one starts once the cancelled one has ended.
     * While a task is still PENDING, the request is dropped.
     */
    public void loadApps(int dataFrom){
        if(loadTask==null||loadTask.getStatus()== AsyncTask.Status.FINISHED){
            loadTask=new AppLoadTask().executeOnExecutor(ThreadPools.getExecutor(),dataFrom);
        }else if(loadTask.getStatus()== AsyncTask.Status.RUNNING){
            // cancel(false) lets doInBackground run to its end. AsyncTask then calls onCancelled
            // instead of onPostExecute, so the replaced load neither notifies listeners nor chains
            // another load.
            loadTask.cancel(false);
            loadTask=new AppLoadTask().executeOnExecutor(ThreadPools.getExecutor(),dataFrom);
        }
    }

    /** A new home screen takes over: listeners left by an earlier one are dropped. */
    public void attach(Activity home) {
        clearListeners();
    }

    /** Queries the system's launcher activities again. */
    public void refreshApps() {
        loadApps(101);
    }

    public void onResume(Context context) {

    }

    public List<App> getAllApps() {
        synchronized (allApps) {
            return new ArrayList<>(allApps);
        }
    }

    public App getPriorityApp() {
        return priorityApp;
    }

    public App getContactsApp() {
        return contactsApp;
    }

    public List<App> getLaunchableApps() {
        return getAllApps();
    }

    /**
     * Returns the live list rather than a copy; the next load clears and refills it on the
     * background thread.
     */
    public List<App> getSpecialApps() {
        return specialApps;
    }

    public App getMainApp(){
        return mainApp;
    }

    public List<App> getRecentApps(){
        return null;
    }

    public void reloadApps(int dataFrom) {
        loadApps(dataFrom);
    }

    /**
     * Each filter receives the same list. The iterator's remove lets a filter unregister during
     * the pass, while an exception from one filter skips all the rest.
     */
    public void notifyAppsChanged(@NonNull List<App> allApps) {
        try {
            Iterator<AppFilterListener> it = filterListeners.iterator();
            while (it.hasNext()) {
                AppFilterListener filterListener = it.next();
                if (filterListener.onAppsLoaded(allApps)) {
                    it.remove();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any package broadcast reloads the whole system list; the intent's contents are not read.
     */
    public void onPackageChanged(Context context, Intent intent) {
        loadApps(101);
    }


    public void clearListeners() {
        if (changeListeners != null) {
            changeListeners.clear();
        }
        if (filterListeners != null) {
            filterListeners.clear();
        }
    }

    // 100 loads the saved app list, any other value queries the system launcher activities
    private class AppLoadTask extends AsyncTask<Integer,Integer,Boolean>{


        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean loadSystem = false;
            // Stays 0 if an exception hits before params[0] is read; loadSystem is then false, and
            // onPostExecute still chains a 101 load.
            int dataFrom = 0;
            try {
                // A replaced load that is still running ends before the next one starts.
                synchronized (AppListManager.this) {
                    BpApplication.ensureInitialized();
                    dataFrom = params[0];
                    if(dataFrom==100){
                        savedApps.clear();

                        List<App> storedApps = AppDataStore.getInstance().loadSavedApps();
                        // A null or empty stored list leaves savedApps empty and keeps the pending
                        // changes in the store.
                        if(storedApps!=null&&storedApps.size()>0){
                            savedApps.addAll(storedApps);
                            AppDataStore.getInstance().applyChanges(AppDataStore.getInstance().pendingChanges);
                            AppDataStore.getInstance().pendingChanges.clear();
                        }

                    }else {
                        // ACTION_MAIN with CATEGORY_LAUNCHER lists the activities a launcher
                        // shows. contains relies on App's equals to skip duplicates, and one fixed
                        // package name is always left out.
                        launcherApps.clear();
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                        for (ResolveInfo info :resolveInfos){
                            App app  = new App(packageManager,info);
                            if(!launcherApps.contains(app) && !"live.wallpaper.neon.animal".equals(app._packageName))
                                launcherApps.add(app);
                        }

                    }
                    synchronized (allApps) {
                        // Only 101 copies the query result; any other value copies savedApps. A
                        // value such as 102 therefore queries the system but shows the saved list.
                        if(dataFrom==101){
                            allApps.clear();
                            allApps.addAll(launcherApps);
                        }else {
                            allApps.clear();
                            allApps.addAll(savedApps);
                        }
                    }
                    processApps();
                    if(dataFrom==101){
                        // Only a system load writes allApps to AppDataStore.
                        AppDataStore.getInstance().saveApps(allApps);
                    }
                    AppDataSaver.prepare(AppDataStore.getInstance());
                    // Runs after every load; on a 100 load launcherApps still holds the previous
                    // query's result, or nothing if no query has run yet.
                    AppDataSaver.syncLauncherApps(AppDataStore.getInstance(),launcherApps);
                    AppDataSaver.finish(AppDataStore.getInstance());
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            if (dataFrom == 101) {
                loadSystem = true;
            }

            return loadSystem;
        }

        @Override
        protected void onPostExecute(Boolean loadSystem) {
            try {
                // Set on the main thread even when doInBackground caught an exception, so
                // listeners may then receive an empty or earlier list.
                loaded = true;
                notifyAppsChanged(getAllApps());
                // A non-101 load always chains a 101 load, so the saved list shows first and the
                // system list then replaces it. The chained task is stored in loadTask, so
                // loadApps cancels it like any other.
                if(!loadSystem){
                    loadTask = new AppLoadTask().executeOnExecutor(ThreadPools.getExecutor(), 101);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            new ArrayList<>(allApps);
            super.onPreExecute();
        }
    }
}
