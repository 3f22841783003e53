/*
 * Runs the app's request classes, loaders, downloader and image loaders against a local server
 * that TestSupport.Server starts once for the class. Before each test the base URL stored in
 * RequestCall's preferences is pointed at that server. Callbacks store what they got and count
 * down a latch. await polls that latch while idling the main looper, so results posted to the main
 * thread are delivered while the test thread waits. Answer also records whether onSuccess ran on
 * the main thread, which separates requests that answer on a worker thread from those that post to
 * main.
 */
package com.bp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.test.core.app.ApplicationProvider;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.api.NotifyRequest;
import com.bp.core.config.ConfigRequest;
import com.bp.core.config.ConfigRequestImpl;
import com.bp.core.request.LocationRequest;
import com.bp.core.request.WeatherRequest;
import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.download.ResourceDownloader;
import com.bp.glide.RoundedCornersTransformation;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.launcher.model.weather.Weather;
import com.bp.loader.WallpaperLoader;
import com.bp.model.ClassifyModel;
import com.bp.model.RecommdModel;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.themestore.data.ThemeRepository;
import com.bp.request.ApiRequest;
import com.bp.request.ExitRecommendRequest;
import com.bp.request.ImageLoader;
import com.bp.request.MoreDataRequest;
import com.bp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.mvp.core.BaseView;
import lib.mvp.core.RxLifecycleUtils;
import lib.mvp.core.observer.BaseObserver;

/** The app's request classes and loaders against the running backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {
    /**
     * Sent as pkgName, so the server treats this package as the asking app; exit recommendations
     * must leave it out.
     */
    private static final String APP = "live.wallpaper.neon.animal";
    /**
     * A class rule has to be a public static field; the one server serves every test in the class.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();
    private Context context;

    @Before
    public void pointAppAtServer() {
        context = ApplicationProvider.getApplicationContext();
        // Resetting here undoes serverDownReachesTheFailureHook, which points the URL at a closed
        // port.
        setBaseUrl(server.baseUrl());
    }

    private void setBaseUrl(String url) {
        // commit writes synchronously, so the request started right after already reads the new
        // URL.
        context.getSharedPreferences(RequestCall.PREFS, 0).edit().putString(RequestCall.KEY_BASE_URL, url).commit();
    }

    /** Waits for the latch, running what was posted to the main looper meanwhile. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Deadline of 15 seconds from now for the whole wait.
        long end = System.currentTimeMillis() + 15000;
        // Short waits instead of one blocking await, because callbacks posted to the main looper
        // only run when this thread idles it; a single blocking await would never return for them.
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Fails with this message once the deadline has passed and the latch is still up.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
        }
        // One more idle after the count-down runs anything posted just before it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fields are volatile because onSuccess and onFailure may run on a worker thread while the
     * test thread reads them after the latch opens.
     */
    static class Answer implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String data;
        volatile boolean failed;
        volatile boolean onMain;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            // Tells which thread delivered: true when the request posted its answer to the main
            // looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        @Override
        public void onFailure() {
            // data stays null on failure, so model() must not be called on a failed answer.
            failed = true;
            done.countDown();
        }

        /** Parsed as the callers parse it. */
        ResponseModel model() throws Exception {
            // getInt and getString throw if code, msg or result is missing.
            JSONObject json = new JSONObject(data);
            ResponseModel model = new ResponseModel();
            model.code = json.getInt("code");
            model.msg = json.getString("msg");
            // getString turns a nested array or object into its JSON text, which the tests then
            // parse with Gson.
            model.result = json.getString("result");
            return model;
        }
    }

    /**
     * keyValues is read in pairs, e.g. ("pkgName", APP, "versionCode", "1") gives two params; an
     * odd count throws on the last key, and a repeated key keeps its later value.
     */
    private Answer post(ApiRequest request, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        request.setParams(params);
        Answer answer = new Answer();
        // Parameters have to be set before execute; the answer is only read after the latch opens.
        request.execute(answer);
        await(answer.done);
        return answer;
    }

    @Test
    public void versionCheckTellsAboutANewerVersionOffTheMainThread() throws Exception {
        Answer answer = post(new PostRequest(), "pkgName", APP, "versionCode", "201723", "versionName", "2.3.9");
        // PostRequest answers off the main thread.
        assertFalse(answer.onMain);
        ResponseModel model = answer.model();
        assertTrue(model.success() && new JSONObject(model.result).getBoolean("hasNew"));
        // An unknown package gets an answer whose model is not a success.
        assertFalse(post(new PostRequest(), "pkgName", "no.such.app", "versionCode", "1").model().success());
    }

    @Test
    public void exitRecommendationsLeaveOutTheAskingAppAndTheirImagesDownload() throws Exception {
        ResponseModel model = post(new ExitRecommendRequest(), "type", "1", "pkgName", APP).model();
        // Code 0 is the success code the server returns for this list.
        assertEquals(0, model.code);
        List<RecommdModel> list = new Gson().fromJson(model.result, new TypeToken<List<RecommdModel>>() {}.getType());
        assertEquals(2, list.size());
        for (RecommdModel r : list) {
            assertFalse(APP.equals(r.pkgName));
        }
        final Bitmap[] image = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The first recommendation's recomPath is fetched as a bitmap; the server image is
        // expected at 320 by 180.
        ImageLoader.download(BpApplication.getInstance(), list.get(0).recomPath, new ImageLoader.OnImageDownloadListener() {
            @Override
            public void onImageDownload(Bitmap bitmap) {
                image[0] = bitmap;
                done.countDown();
            }
        });
        await(done);
        assertEquals(320, image[0].getWidth());
        assertEquals(180, image[0].getHeight());
    }

    @Test
    public void classifyListArrivesOnTheMainThreadAndUnknownTypeIsNotSuccess() throws Exception {
        Answer answer = post(new MoreDataRequest(), "type", "1", "pkgName", APP);
        // Unlike PostRequest, MoreDataRequest delivers on the main thread.
        assertTrue(answer.onMain);
        List<ClassifyModel> list = new Gson().fromJson(answer.model().result, new TypeToken<List<ClassifyModel>>() {}.getType());
        assertEquals(3, list.size());
        // Type 42 is one the server does not know, so the answer is not a success.
        assertFalse(post(new MoreDataRequest(), "type", "42", "pkgName", APP).model().success());
    }

    @Test
    public void configGivesTheGameUrl() throws Exception {
        ConfigRequest request = new ConfigRequestImpl();
        // prepare is called before execute.
        request.prepare();
        Answer answer = new Answer();
        request.execute(answer);
        await(answer.done);
        String gameUrl = new JSONObject(answer.model().result).optString("gameUrl");
        // The URL itself is the failure message, so a wrong host shows in the report.
        assertTrue(gameUrl, gameUrl.startsWith(server.baseUrl()));
    }

    @Test
    public void locationThenWeatherForTheResolvedPlace() throws Exception {
        // The default time zone is what LocationRequest goes by here; it is saved and restored in
        // finally so later tests keep the JVM's own zone.
        TimeZone saved = TimeZone.getDefault();
        Answer location = new Answer();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            new LocationRequest().execute(location);
            // The wait stays inside try so the zone is still Europe/Paris while the request runs.
            await(location.done);
        } finally {
            TimeZone.setDefault(saved);
        }
        LocationModel place = new Gson().fromJson(location.model().result, LocationModel.class);
        WeatherRequest weatherRequest = new WeatherRequest();
        weatherRequest.setLocation(place);
        Answer answer = new Answer();
        weatherRequest.execute(answer);
        await(answer.done);
        assertTrue(answer.onMain);
        Weather weather = new Gson().fromJson(answer.data, Weather.class);
        assertEquals("Paris", weather.location.city);
        assertEquals("18", weather.current_observation.condition.temperature);
        assertTrue(weather.forecasts.size() >= 4);
        // getIconUrl builds on iconPrefix, so the location's prefix must be copied in first:
        // prefix + "30.png".
        weather.forecasts.get(0).iconPrefix = place.iconUrlPrefix;
        assertEquals(place.iconUrlPrefix + "30.png", weather.forecasts.get(0).getIconUrl());
        // The icon URL must actually serve bytes from the server.
        assertTrue(RequestCall.fetchBytes(weather.forecasts.get(0).getIconUrl(), null).length > 0);

        // Mutates the LocationModel already handed to setLocation; the test expects the next
        // execute to fail, so it relies on the request reading the model at execute time.
        place.locationId = "atlantis";
        Answer unknown = new Answer();
        weatherRequest.execute(unknown);
        await(unknown.done);
        assertTrue(unknown.failed);
    }

    @Test
    public void notifyContentForThisApp() throws Exception {
        NotifyRequest request = new NotifyRequest();
        // The notify URL is built from the stored base URL plus a query string.
        assertTrue(request.getUrl().startsWith(server.baseUrl() + "api/notify?"));
        Answer answer = new Answer();
        request.execute(answer);
        await(answer.done);
        assertTrue(answer.onMain);
        // result holds separate wallpaper, app, emoji and icon arrays.
        JsonObject notify = new Gson().fromJson(answer.model().result, JsonObject.class);
        List<WallpaperModel> wallpapers = new Gson().fromJson(notify.get("wallpaper"), new TypeToken<List<WallpaperModel>>() {}.getType());
        assertEquals(5, wallpapers.size());
        assertEquals(2, notify.getAsJsonArray("app").size());
        assertEquals(3, notify.getAsJsonArray("emoji").size());
        assertEquals(3, notify.getAsJsonArray("icon").size());
    }

    @Test
    public void serverDownReachesTheFailureHook() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
        // on it, so the request gets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setBaseUrl("http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/");
        // A refused connection has to reach onFailure, not hang or throw.
        assertTrue(post(new PostRequest(), "pkgName", APP, "versionCode", "1").failed);
    }

    /**
     * reload is a Boolean so null shows onLoaded never ran; onFailed only opens the latch and
     * leaves list null.
     */
    static class Loaded implements WallpaperLoader.OnLoadListener {
        final CountDownLatch done = new CountDownLatch(1);
        List<WallpaperModel> list;
        Boolean reload;

        @Override
        public void onLoaded(List<WallpaperModel> wallpapers, boolean reload) {
            list = wallpapers;
            this.reload = reload;
            done.countDown();
        }

        @Override
        public void onFailed() {
            done.countDown();
        }
    }

    @Test
    public void wallpaperLoaderGivesTheServersListThenTheSavedOne() throws Exception {
        // The loader is a singleton, so the listener has to be replaced before each load.
        WallpaperLoader loader = WallpaperLoader.getInstance();
        Loaded remote = new Loaded();
        loader.setListener(remote);
        loader.loadRemoteData(1, APP);
        await(remote.done);
        // A load from the server reports reload as false.
        assertEquals(Boolean.FALSE, remote.reload);
        assertEquals(5, remote.list.size());
        WallpaperModel cat = remote.list.get(0);
        assertEquals(1, cat.wallpaperType);
        assertTrue(cat.resPath.startsWith(server.baseUrl()));

        // Writes the server list to the saved file that loadData reads, so the local load below
        // has data.
        File saved = new File(BpApplication.rootPath, "wallpapers/local_data_json.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new Gson().toJson(remote.list).getBytes(StandardCharsets.UTF_8));
        cat.isFirstUnLock = true;
        loader.updateWallpaper(cat);
        // updateWallpaper saves in the background; this polls up to 100 times at 50 ms, about 5
        // seconds, until the flag is on disk, and leaves a timeout to the assertion below.
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"isFirstUnLock\":true"); i++) {
            Thread.sleep(50);
        }
        Loaded local = new Loaded();
        loader.setListener(local);
        loader.loadData();
        await(local.done);
        // A load from the saved file reports reload as true and carries the updated flag.
        assertEquals(Boolean.TRUE, local.reload);
        assertTrue(local.list.get(0).isFirstUnLock);

        Loaded unknown = new Loaded();
        loader.setListener(unknown);
        loader.loadRemoteData(42, APP);
        await(unknown.done);
        // An unknown type leaves list null, whether onFailed ran or onLoaded got no list.
        assertEquals(null, unknown.list);
    }

    /**
     * Both onDownloadFinished and onStreamReceived open the latch; only onStreamReceived records
     * the thread.
     */
    static class Download implements ResourceDownloader.DownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new ArrayList<>();
        int steps;
        boolean started;
        boolean failed;
        InputStream archive;
        Thread receivedOn;

        public void onStart() { started = true; }
        public void onPreviewSteps(int steps) { this.steps = steps; }
        public void onDownloadProgress(int percent) { progress.add(percent); }
        public void onDownloadFinished(InputStream input) { archive = input; done.countDown(); }
        public void onStreamReceived(InputStream stream) { archive = stream; receivedOn = Thread.currentThread(); done.countDown(); }
        public void onFailure() { failed = true; done.countDown(); }
    }

    @Test
    public void archiveDownloadReportsProgressAndUnpacksThenComesFromTheCache() throws Exception {
        String resPath = server.baseUrl() + "files/lwp/neon_cat.zip";
        // The folder name is the archive's file name without ".zip".
        assertEquals("neon_cat", BpApplication.themeManager.getThemeFolder(resPath));
        Download first = new Download();
        BpApplication.themeManager.download(resPath, first);
        await(first.done);
        assertTrue(first.started);
        // The download reports 100 steps and ends with 100 percent.
        assertEquals(100, first.steps);
        assertEquals(Integer.valueOf(100), first.progress.get(first.progress.size() - 1));
        List<String> names = new ArrayList<>();
        // The delivered stream is read as a zip to check the scene files are inside.
        try (ZipInputStream zip = new ZipInputStream(first.archive)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.contains("lwp/lwp.xml") && names.contains("lwp/cat.png"));

        Download again = new Download();
        // No await: from the cache the stream is handed over at once on the calling thread.
        BpApplication.themeManager.download(resPath, again);
        assertEquals(Thread.currentThread(), again.receivedOn);
        // Closed here since the test opened it.
        again.archive.close();

        Download missing = new Download();
        // A path the server does not have ends in onFailure.
        BpApplication.themeManager.download(server.baseUrl() + "files/lwp/no_such.zip", missing);
        await(missing.done);
        assertTrue(missing.failed);
    }

    @Test
    public void thumbnailsLoadIntoTheirViewWithRoundedCorners() throws Exception {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The w and h query values match the view's 100 by 100 size.
        com.bp.util.ImageLoader.loadImage(view, server.baseUrl() + "files/img/thumb.png?w=100&h=100");
        long end = System.currentTimeMillis() + 15000;
        // Polls, idling the main looper, until a bitmap is set or 15 seconds pass.
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A transparent corner and an opaque centre show the rounded-corner transformation was
        // applied.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));

        // Other corners are cached under another key.
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        // Different radii must write different disk-cache keys, or Glide would hand back an image
        // cut with the other radius.
        new RoundedCornersTransformation(8).updateDiskCacheKey(small);
        new RoundedCornersTransformation(16).updateDiskCacheKey(large);
        assertFalse(Arrays.equals(small.digest(), large.digest()));
    }

    /**
     * A view in the RESUMED state, so the lifecycle binding from bindAutoDispose does not cut the
     * request off; onDataError and onApiError open the latch, while the success path opens it in
     * the test.
     */
    static class View implements BaseView, LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final CountDownLatch done = new CountDownLatch(1);
        ApiException apiError;

        View() { lifecycle.setCurrentState(Lifecycle.State.RESUMED); }
        public Lifecycle getLifecycle() { return lifecycle; }
        public <T> AutoDisposeConverter<T> bindAutoDispose() { return RxLifecycleUtils.bindLifecycle(this); }
        public Context getContext() { return ApplicationProvider.getApplicationContext(); }
        public void onDataLoaded(Object data) { }
        public void onDataEmpty() { }
        public void onDataError(String msg) { done.countDown(); }
        public void onApiError(ApiException e) { apiError = e; done.countDown(); }
    }

    @Test
    public void themeDetailReachesTheObserverAndAnUnknownThemeTheApiErrorHook() throws Exception {
        final View view = new View();
        final ThemeBean[] theme = new ThemeBean[1];
        // The observer's onSuccess gets the parsed ThemeBean and opens the view's latch.
        ThemeRepository.getInstance().loadThemeDetail("launcher.theme.neon.tiger", new BaseObserver<ThemeBean>(view) {
            @Override
            protected void onSuccess(ThemeBean data) {
                theme[0] = data;
                view.done.countDown();
            }
        });
        await(view.done);
        assertEquals("Neon Tiger Theme", theme[0].name);

        final View other = new View();
        ThemeRepository.getInstance().loadThemeDetail("no.such.theme", new BaseObserver<ThemeBean>(other) {
            @Override
            protected void onSuccess(ThemeBean data) { }
        });
        await(other.done);
        assertNotNull(other.apiError);
        // An unknown theme reaches onApiError with code 1.
        assertEquals(1, other.apiError.getCode());
    }
}
