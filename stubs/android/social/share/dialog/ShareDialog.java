package social.share.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of social.share.dialog.ShareDialog, an outside share library that cannot be had
 * here. It sends the images to the app the share type names (8 Facebook, 9 WhatsApp) and, for any
 * other type or when that app is missing, through the system chooser.
 */
public class ShareDialog {
    public static final int TYPE_FACEBOOK = 8;
    public static final int TYPE_WHATSAPP = 9;

    private final Context context;
    private final int shareType;
    private final ArrayList<Uri> images;

    private ShareDialog(Builder builder) {
        context = builder.context;
        shareType = builder.shareType;
        images = builder.images;
    }

    public void show() {
        Intent intent;
        if (images.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, images.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String pkg = shareType == TYPE_FACEBOOK ? "com.facebook.katana"
                : shareType == TYPE_WHATSAPP ? "com.whatsapp" : null;
        if (pkg != null) {
            try {
                start(new Intent(intent).setPackage(pkg));
                return;
            } catch (ActivityNotFoundException e) {
                // The app is gone: the chooser below still shares the images.
            }
        }
        start(Intent.createChooser(intent, null));
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private final Context context;
        private int shareType = -1;
        private final ArrayList<Uri> images = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setImages(List<Uri> images) {
            this.images.clear();
            this.images.addAll(images);
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(this);
        }
    }
}
