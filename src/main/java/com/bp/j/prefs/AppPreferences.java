/*
 * Typed getters and setters over the backend's "app" preference store; keys come from string
 * resources and defaults are written in each getter. Writes go two ways. setBool, setInt,
 * setString and setStringList go through the backend, while the other setters call prefs.edit()
 * with commit(), which writes synchronously on the calling thread and discards the returned
 * success flag. getGestureAction is the one accessor with logic: it turns a stored string into an
 * ActionParser action or into an intent checked against AppListManager's loaded list.
 */
package com.bp.j.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.bp.BpApplication;
import com.bp.launcher.opoc.preference.SharedPreferencesPropertyBackend;

import java.util.ArrayList;

import live.wallpaper.neon.animal.R;

public class AppPreferences extends SharedPreferencesPropertyBackend {
    public AppPreferences(Context context) {
        super(context, "app");
    }

    /**
     * Builds a new object on each call from the application context, so no Activity context is
     * held.
     */
    public static AppPreferences getInstance() {
        return new AppPreferences(BpApplication.getAppContext());
    }
    /**
     * Reads true while the key is absent, so a fresh install counts as a first start until
     * setFirstStart(false) is committed.
     */
    public boolean isFirstStart() {
        return getBool(R.string.pref_key__first_start, true);
    }
    @SuppressLint("ApplySharedPref")
    public void setIconSeries(String icon){
        // Stored as a plain string; getIconSeries returns null until this is called, and
        // IconRenderer logs that value when it gets no frame.
        prefs.edit().putString(context.getString(R.string.pref_key__icon_series),icon).commit();
    }
    @SuppressLint("ApplySharedPref")
    public String getIconSeries(){
        return getString(context.getString(R.string.pref_key__icon_series),null);
    }
    /**
     * Defaults to true, so the minibar is on until it is switched off.
     */
    public boolean isMinibarEnabled() {
        return getBool(R.string.pref_key__minibar_enable, true);
    }
    public void setMinibarEnabled(boolean enabled) {
        setBool(R.string.pref_key__minibar_enable, enabled);
    }
    public void setMinibarItems(ArrayList<String> items) {
        setStringList(R.string.pref_key__minibar_items, items);
    }
    public int getDesktopBackgroundColor() {
        // 0 is the ARGB value of fully transparent, so no desktop tint is drawn until a color is
        // stored.
        return getInt(R.string.pref_key__desktop_background_color, 0);
    }
    public int getPrimaryColor() {
        // The default is read from the colorPrimary resource on each call; the one-argument
        // getColor ignores the theme.
        return getInt(R.string.pref_key__primary_color, context.getResources()
                .getColor(R.color.colorPrimary));
    }
    public int getDesktopColumns() {
        // With the default 6 rows of getDesktopRows this gives a 4 by 6 grid, 24 cells per page.
        return getInt(R.string.pref_key__desktop_columns, 4);
    }
    public boolean isRewardedVideoSwitch() {

        // Defaults to true; this getter and several below pass the resolved key string instead of
        // the resource id.
        return getBool(context.getString(R.string.pref_key__rewarded_video_switch), true);
    }
    public boolean isDesktopFullscreen() {
        return getBool(R.string.pref_key__desktop_fullscreen, false);
    }
    public boolean isSearchBarEnabled() {
        return getBool(R.string.pref_key__search_bar_enable, true);
    }
    public int getDesktopIconSize() {
        // The desktop and dock sizes both read pref_key__icon_size through getIconSize, so one
        // stored value, 48 by default, sets both.
        return getIconSize();
    }
    public boolean isSearchBarShowHiddenApps() {
        return getBool(R.string.pref_key__search_bar_show_hidden_apps, false);
    }
    public int getDesktopColumnsColor() {
        // Read from the inset color key; the default is the transparent color resource, resolved
        // with ContextCompat.
        return getInt(R.string.pref_key__desktop_inset_color,
                ContextCompat.getColor(context,R.color.transparent));
    }

    public boolean isDesktopSearchUseGrid() {
        return getBool(R.string.pref_key__desktop_search_use_grid, false);
    }
    public boolean isDesktopLock() {
        return getBool(R.string.pref_key__desktop_lock, false);
    }
    public void setDesktopLock(boolean lock) {
        setBool(R.string.pref_key__desktop_lock, lock);
    }
    public String getTheme() {
        // The theme is kept as a string, "0" by default, so callers compare or parse text.
        return getString(R.string.pref_key__theme, "0");
    }
    public int getDesktopCurrentPosition() {
        // Page index, 0 by default, which is the first page; setDesktopCurrentPosition writes it
        // back.
        return getInt(R.string.pref_key__desktop_current_position, 0);
    }
    public void setDesktopCurrentPosition(int position) {
        setInt(R.string.pref_key__desktop_current_position, position);
    }
    @SuppressLint("ApplySharedPref")
    public boolean isUploadAppsPermission() {

        return getBool(context.getString(R.string.pref_key__upload_apps_permission), false);
    }
    public int getDesktopRows() {
        return getInt(R.string.pref_key__desktop_rows, 6);
    }
    public boolean isPopSetChoiceWallpaper() {
        return getBool(context.getString(R.string.pref_key__pop_set_choice_wallpaper), false);
    }
    public boolean isDesktopShowGrid() {
        return getBool(R.string.pref_key__desktop_show_grid, true);
    }
    @SuppressLint("ApplySharedPref")
    public long getActiveReportTimestamp(){

        // Returns 0L while nothing has been stored; the other timestamp getters use the same
        // default.
        return getLong(context.getString(R.string.pref_key_active_report_timestamp),0L);
    }

    public boolean isDesktopShowPositionIndicator() {
        return getBool(R.string.pref_key__desktop_show_position_indicator, true);
    }
    @SuppressLint("ApplySharedPref")
    public void setActiveReportTimestamp(long time){
        prefs.edit().putLong(context.getString(R.string.pref_key_active_report_timestamp),time).commit();
    }
    public boolean isDesktopShowLabel() {
        return getBool(R.string.pref_key__desktop_show_label, true);
    }
    @SuppressLint("ApplySharedPref")
    public void setAddDefaultApp(boolean add){
        // The add-default flags for app, dock and folder each read false until their setter first
        // commits true.
        prefs.edit().putBoolean(context.getString(R.string.pref_key__add_default_app),add).commit();
    }
    public int getDockBackgroundColor() {
        return getInt(R.string.pref_key__dock_background_color, 0);
    }
    @SuppressLint("ApplySharedPref")
    public boolean isAddDefaultApp(){

        return getBool(context.getString(R.string.pref_key__add_default_app),false);
    }
    public int getDockColumns() {
        // The dock defaults to 5 columns by 1 row from getDockRows, a single strip of 5 cells.
        return getInt(R.string.pref_key__dock_columns, 5);
    }
    @SuppressLint("ApplySharedPref")
    public void setAddDefaultDock(boolean add){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__add_default_dock),add).commit();
    }
    public boolean isDockEnabled() {
        return getBool(R.string.pref_key__dock_enable, true);
    }
    @SuppressLint("ApplySharedPref")
    public boolean isAddDefaultDock(){

        return getBool(context.getString(R.string.pref_key__add_default_dock),false);
    }
    public int getDockIconSize() {
        return getIconSize();
    }
    @SuppressLint("ApplySharedPref")
    public void setAddDefaultFolder(boolean add){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__add_default_folder),add).commit();
    }
    public int getDockRows() {
        return getInt(R.string.pref_key__dock_rows, 1);
    }
    @SuppressLint("ApplySharedPref")
    public boolean isAddDefaultFolder(){

        return getBool(context.getString(R.string.pref_key__add_default_folder),false);
    }
    public boolean isDockShowLabel() {
        return getBool(R.string.pref_key__dock_show_label, true);
    }
    @SuppressLint("ApplySharedPref")
    public void setFirstStart(boolean firstStart){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__first_start),firstStart).commit();
    }
    @SuppressLint("ApplySharedPref")
    public boolean isLoadNativeAdWallpaper(){

        return getBool(context.getString(R.string.pref_key__load_native_ad_wallpaper),false);
    }
    public int getDrawerBackgroundColor() {
        // The default is the darkTransparent color resource, read through the backend's rcolor
        // helper.
        return getInt(R.string.pref_key__drawer_background_color, rcolor(
                R.color.darkTransparent));
    }
    public void setPopSetChoiceWallpaper(boolean set){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__pop_set_choice_wallpaper),set).commit();
    }
    public int getDrawerCardColor() {
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white; the drawer label color getter uses the
        // same default.
        return getInt(R.string.pref_key__drawer_card_color, -1);
    }
    public void setEmojiList(String emojiUrl){
        prefs.edit().putString(context.getString(R.string.pref_key__emoji_list),emojiUrl).commit();
    }
    public int getDrawerColumns() {
        // The drawer defaults to 5 columns by 6 rows from getDrawerRows, 30 cells per page.
        return getInt(R.string.pref_key__drawer_columns, 5);
    }
    @SuppressLint("ApplySharedPref")
    public void setBoostLastTime(long time){
        prefs.edit().putLong(context.getString(R.string.pref_key__boost_last_time),time).commit();
    }
    public int getDrawerLabelColor() {
        return getInt(R.string.pref_key__drawer_label_color, -1);
    }
    @SuppressLint("ApplySharedPref")
    public boolean isLoadInterAdEmoji(){

        return getBool(context.getString(R.string.pref_key__load_inter_ad_emoji),false);
    }
    public boolean isDrawerRememberPosition() {
        return getBool(R.string.pref_key__drawer_remember_position, true);
    }
    @SuppressLint("ApplySharedPref")
    public void setUploadAppsPermission(boolean permission){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__upload_apps_permission),permission).commit();
    }
    public int getDrawerRows() {
        return getInt(R.string.pref_key__drawer_rows, 6);
    }
    public boolean isPopSetLauncherEnable() {

        return getBool(context.getString(R.string.pref_key__pop_set_launcher_enable), false);
    }
    @SuppressLint("ApplySharedPref")
    public void setPopSetLauncherEnable(boolean enable){
        prefs.edit().putBoolean(context.getString(R.string.pref_key__pop_set_launcher_enable),enable).commit();
    }
    public String getEmojiList() {
        return getString(context.getString(R.string.pref_key__emoji_list), null);
    }
    @SuppressLint("ApplySharedPref")
    public void setWallpaperPath(String path){
        prefs.edit().putString(context.getString(R.string.pref_key__wallaper_path),path).commit();
    }

    @SuppressLint("ApplySharedPref")
    public long getPopSetLauncherTimestamp(){

        return getLong(context.getString(R.string.pref_key__pop_set_launcher_timestamp),0L);
    }

    public boolean isDrawerShowCardView() {
        return getBool(R.string.pref_key__drawer_show_card_view, true);
    }

    @SuppressLint("ApplySharedPref")
    public void setPopSetLauncherTimestamp(long time){
        prefs.edit().putLong(context.getString(R.string.pref_key__pop_set_launcher_timestamp),time).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setLauncherGameUrl(String url){
        prefs.edit().putString(context.getString(R.string.pref_key__launcher_game_url),url).commit();
    }

    public boolean isDrawerShowLabel() {
        return getBool(R.string.pref_key__drawer_show_label, true);
    }

    public int getDrawerStyle() {
        // Kept as a string preference and parsed to an int by getIntOfStringPref, with 1 as the
        // default.
        return getIntOfStringPref(R.string.pref_key__drawer_style, 1);
    }
    public ArrayList<ActionParser.ActionItem> getShortcuts() {
        return null;
    }

    public boolean isGestureQuickSwipe() {
        return getBool(R.string.pref_key__gesture_quick_swipe, true);
    }

    public Object getGestureDoubleTap() {
        // Like the other gesture getters, this may clear its key while reading, through
        // getGestureAction.
        return getGestureAction(R.string.pref_key__gesture_double_tap);
    }

    public boolean isGestureFeedback() {
        return getBool(R.string.pref_key__gesture_feedback, false);
    }
    public Object getGesturePinch() {
        return getGestureAction(R.string.pref_key__gesture_pinch);
    }
    @SuppressLint("ApplySharedPref")
    public String getLauncherGpUrl(){
        return getString(context.getString(R.string.pref_key__launcher_gp),null);
    }

    public Object getGestureSwipeDown() {
        return getGestureAction(R.string.pref_key__gesture_swipe_down);
    }

    @SuppressLint("ApplySharedPref")
    public String getLauncherYoutubeUrl(){
        return getString(context.getString(R.string.pref_key__launcher_youtube),null);
    }

    public Object getGestureSwipeUp() {
        return getGestureAction(R.string.pref_key__gesture_swipe_up);
    }

    @SuppressLint("ApplySharedPref")
    public String getLauncherGmapsUrl(){
        return getString(context.getString(R.string.pref_key__launcher_gmaps),null);
    }

    public Object getGestureUnpinch() {
        return getGestureAction(R.string.pref_key__gesture_unpinch);
    }
    @SuppressLint("ApplySharedPref")
    public String getLauncherGameUrl(){
        return getString(context.getString(R.string.pref_key__launcher_game_url),null);
    }

    public ArrayList<String> getHiddenApps() {
        // Hidden apps are kept as one string list; setHiddenApps replaces the whole list.
        return getStringList(R.string.pref_key__hidden_apps);
    }
    public void setHiddenApps(ArrayList<String> hiddenApps) {
        setStringList(R.string.pref_key__hidden_apps, hiddenApps);
    }
    @SuppressLint("ApplySharedPref")
    public String getLauncherFbUrl(){
        return getString(context.getString(R.string.pref_key__launcher_fb),null);
    }

    public int getIconSize() {
        return getInt(R.string.pref_key__icon_size, 48);
    }
    @SuppressLint("ApplySharedPref")
    public String getLauncherChromeUrl(){
        return getString(context.getString(R.string.pref_key__launcher_chrome),null);
    }

    @SuppressLint("ApplySharedPref")
    public long getBoostLastTime(){

        return getLong(context.getString(R.string.pref_key__boost_last_time),0L);
    }
    @SuppressLint("ApplySharedPref")
    public String getLocationCity(){

        return getString(context.getString(R.string.pref_key__location_city),null);
    }
    @SuppressLint("ApplySharedPref")
    public void setLocationCity(String city){
        // The city and its update time are separate keys, each committed on its own, so a reader
        // between the two calls sees the new city with the old time.
        prefs.edit().putString(context.getString(R.string.pref_key__location_city),city).commit();
    }

    @SuppressLint("ApplySharedPref")
    public long getLocationUpdate(){

        return getLong(context.getString(R.string.pref_key__location_update),0L);
    }
    @SuppressLint("ApplySharedPref")
    public void setLocationUpdate(long time){
        prefs.edit().putLong(context.getString(R.string.pref_key__location_update),time).commit();
    }

    public int getAnimationSpeedModifier() {
        // Inverts the stored value: the default 80 gives 20, a stored 100 gives 0 and a stored 0
        // gives 100.
        return 100 - getInt(R.string.pref_key__overall_animation_speed_modifier, 80);
    }

    // Resolves a stored gesture action or launch intent; clears the preference if neither is valid
    public Object getGestureAction(int key) {
        // A missing key reads as the empty string, which then goes through both parsers like any
        // other value.
        String value = getString(key, "");
        Object action;

        // ActionParser is tried first, so a string it accepts never reaches the intent path.
        action = ActionParser.parse(value);
        if (action == null) {
            Intent intent = AppUtils.parseIntent(value);
            // The intent is kept only if its component matches an app in AppListManager's loaded
            // list; a null intent, or any intent while that list is still empty, fails here.
            if (AppListManager.getInstance(context).findAppByIntent(intent) == null) {
                intent = null;
            }
            action = intent;
        }

        if (action == null) {
            // Writing null for the key means the next read starts from the empty default; the
            // caller gets null in this case.
            setString(key, null);
        }

        return action;
    }
}
