package android.app.wallpaper;

/**
 * Host stand-in, on the test class path only (not part of the app). Robolectric 4.18.1's
 * WallpaperManager shadow names this SDK 36 class in its method signatures; with SDK 35 classes
 * nothing on the class path holds it, so WallpaperManager could not initialize under the host.
 * (The SDK 36 jar that holds it is built for Java 21.) Nothing calls it.
 */
public final class WallpaperDescription {
}
