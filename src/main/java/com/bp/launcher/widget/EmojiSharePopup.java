/*
 * Shows an emoji image in a full-screen popup that slides up, with a horizontal row of share
 * targets. init takes the installed apps, filters them to share targets and falls back to a single
 * "More" entry when none remain. It also loads the image into the view and, separately, downloads
 * it to a local file through Glide on a background task, and that task alone sets imagePath. Taps
 * on the row are ignored until imagePath is set. A "More" tap then opens the system chooser, and
 * any other tap opens a ShareDialog aimed at that app.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import social.share.dialog.ShareDialog;

import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppListLoader;
import com.bp.launcher.model.App;
import com.bp.model.EmojiType;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.Logger;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.R;

public class EmojiSharePopup {

    private Context context;
    private PopupWindow popup;

    private ImageView closeView, emojiImage;
    private RecyclerView shareList;
    private View contentView;

    /**
     * After a successful init this list holds at least one entry, because an empty filter result
     * is replaced by the "More" fallback.
     */
    private List<App> appList;
    private EmojiType emojiType;
    /**
     * Null until ImageLoadTask succeeds; it stays null if the download fails, and sharing then
     * stays disabled.
     */
    private String imagePath;

    /**
     * init runs here, so building the popup also starts the image download.
     */
    public EmojiSharePopup(Context context, EmojiType emojiType) {
        this.context = context;
        this.emojiType = emojiType;
        init();
    }

    /**
     *
     * @param app
     * @return share目标APP
     * -1 : 默认分享界面
     */
    private int resolveShareTargetId(App app) {
        // For example, "com.whatsapp" gives TYPE_WHATSAPP, and any other package keeps -1. The
        // fallback "More" entry has no package set but never reaches this switch, because its taps
        // take the chooser branch.
        int targetId = -1;
        switch (app._packageName) {
            case "com.facebook.katana":
                targetId = ShareDialog.TYPE_FACEBOOK;
                break;
            case "com.whatsapp":
                targetId = ShareDialog.TYPE_WHATSAPP;
                break;
        }
        return targetId;
    }

    private class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(live.wallpaper.neon.animal.R.layout.item_emoji_share, parent, false);

            return new ShareViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 100 marks an entry whose label equals "More" exactly (case-sensitive); every
            // other label gives 101. Binding and clicks both use this test.
            String label = appList.get(position)._label;
            if ("More".equals(label)){
                return 100;
            } else {
                return 101;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ShareViewHolder holder, final int position) {
            final App app = appList.get(position);

            if (getItemViewType(position) == 100) {
                // "More" entries get a fixed icon and text instead of the app's own icon and
                // label.
                holder.iconView.setImageResource(live.wallpaper.neon.animal.R.drawable.share_more);
                holder.labelView.setText("More");
            } else {
                holder.iconView.setImageDrawable(app.getIcon());
                holder.labelView.setText(app._label);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the download has finished are silently dropped; nothing is
                    // logged or shared.
                    if (TextUtils.isEmpty(imagePath)) return;
                    // The event carries the emoji title, so it is logged once per accepted tap on
                    // any target.
                    Analytics.logEvent("L_Emoji_Store", "Emoji_Share_Click", String.valueOf(emojiType.title), 0);

                    if (getItemViewType(position) == 100) {
                        // A new File and URI are built from imagePath on every tap.
                        shareImage(context, getShareUri(new File(imagePath)));
                    } else {
                        shareToApp(context, getShareUri(new File(imagePath)), app);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is null.
            return (appList == null) ? 0 : appList.size();
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView labelView;

            public ShareViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(live.wallpaper.neon.animal.R.id.iv_share_icon);
                labelView = itemView.findViewById(live.wallpaper.neon.animal.R.id.tv_share_label);
            }
        }
    }

    /**
     * On API 24 and above a content URI comes from FileProvider; the authority must match a
     * provider declared in the manifest, and the file must lie under its configured paths, or
     * getUriForFile throws. Older versions get a plain file URI.
     */
    private Uri getShareUri(File file) {
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(context, "live.wallpaper.neon.animal.fileprovider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        return shareUri;
    }

    private void shareImage(Context context, Uri shareUri) {
        Intent shareIntent =new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.app_name)));
    }

    private void shareToApp(Context context, Uri shareUri, App app) {
        // ShareDialog takes a list of images, so the single URI is wrapped in a one-item list.
        ArrayList<Uri> images = new ArrayList<>();
        images.add(shareUri);

        ShareDialog.Builder builder = new ShareDialog.Builder(context);
        builder.setShareType(resolveShareTargetId(app));
        builder.setImages(images);
        builder.build().show();
    }

    /**
     * Skips dismissal while an Activity context is finishing or destroyed; a non-Activity context
     * goes straight to dismiss.
     */
    public void dismiss() {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
            }
            if (popup != null) {
                popup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            List<App> allAppList = AppDataStore.getInstance().getAllApps();
            // The result can be null or empty; either case falls back to a one-item list with only
            // "More".
            appList = AppListLoader.filterShareApps(allAppList);
            if (appList == null || appList.size() == 0) {
                appList = new ArrayList<>();

                App app = new App();
                app._label = "More";
                appList.add(app);
            }

            contentView = LayoutInflater.from(context).inflate(live.wallpaper.neon.animal.R.layout.pop_emoji_share, null, false);

            emojiImage = contentView.findViewById(live.wallpaper.neon.animal.R.id.iv_emoji);
            // Displays the image, with emoji_default as the placeholder; the task on the next line
            // separately fetches a file to share, so the two loads run independently.
            ImageLoader.load(context, emojiImage, emojiType.resourcePath, live.wallpaper.neon.animal.R.drawable.emoji_default);
            new ImageLoadTask(context).execute(emojiType.resourcePath);

            closeView = contentView.findViewById(live.wallpaper.neon.animal.R.id.iv_share_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses directly and skips the finishing check in dismiss().
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });

            shareList = contentView.findViewById(live.wallpaper.neon.animal.R.id.rv_share);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ShareAdapter adapter = new ShareAdapter();
            DividerVerticalLeft divider = new DividerVerticalLeft(23f);
            shareList.setLayoutManager(manager);
            shareList.setAdapter(adapter);
            shareList.addItemDecoration(divider);

            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // The AnimBottom style gives the slide-up window animation.
            popup.setAnimationStyle(live.wallpaper.neon.animal.R.style.AnimBottom);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs on a worker thread and blocks on Glide's download; onPostExecute runs on
     * the main thread and is the only writer of imagePath.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public ImageLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String imgUrl = params[0];

            Log.d("imgUrl", imgUrl);
            try {
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the file is fetched at
                // full size; any failure returns null.
                return Glide.with(context).download(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final File file) {
            // A failed download leaves imagePath unchanged.
            if (file == null) return;

            imagePath = file.getPath();
            Logger.info("glide path = " + imagePath);
        }
    }

    /**
     * Returns false when popup is null, for example after init failed.
     */
    public boolean isShowing() {
        if (null != popup){
            return popup.isShowing();
        } else {
            return false;
        }
    }

    public void show(View parentview) {
        try {
            Logger.debug("show  pop start");
            // Returns without showing when the context, parent or window is missing, or when the
            // popup is already visible.
            if (context == null || parentview == null || popup == null) {
                Logger.debug("show loading pop check params context=" + context + "| parentview=" + parentview);
                return;
            }
            if (popup != null && popup.isShowing()) {
                Logger.debug("show loading pop is showing");
                return;
            }

            popup.showAtLocation(parentview, Gravity.CENTER, 0, 0);
            Logger.info("show loading pop end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
