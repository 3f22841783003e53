/*
 * Builds a three-column emoji grid and opens a share popup for the tapped emoji. onCreate fills
 * the screen from two overridable hooks, getTitleText and loadEmoji, so a subclass can change the
 * title and the emoji set without touching the layout or adapter. The adapter routes taps back to
 * share, which keeps at most one popup in the sharePopup field. onDestroy dismisses any popup
 * still showing.
 */
package com.bp.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.widget.EmojiSharePopup;
import com.bp.model.EmojiType;
import com.bp.model.StickerPack;
import com.bp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The server's emoji: every emoji of the saved packs in a grid; a tap opens the share popup for
 * it.
 */
public class EmojiActivity extends Activity {
    /**
     * The popup opened last, or null before the first tap; it is kept so a new tap or the end of
     * the activity can dismiss it.
     */
    private EmojiSharePopup sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);
        ((TextView) findViewById(R.id.tv_emoji_title)).setText(getTitleText());
        RecyclerView grid = findViewById(R.id.rv_emoji_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // loadEmoji runs once here, so the grid does not follow changes to the saved packs while
        // the screen is open.
        grid.setAdapter(new EmojiAdapter(loadEmoji()));
    }

    protected String getTitleText() {
        return getString(R.string.emoji_title);
    }

    /**
     * Joins the stickers of all saved packs in pack order. A pack with a null sticker list adds
     * nothing, and with no saved packs the grid is empty.
     */
    protected List<EmojiType> loadEmoji() {
        List<EmojiType> emoji = new ArrayList<>();
        for (StickerPack pack : StickerUtils.getStickerPacks()) {
            if (pack.stickers != null) {
                emoji.addAll(pack.stickers);
            }
        }
        return emoji;
    }

    private void share(EmojiType emoji, View anchor) {
        // Dismissing the previous popup first keeps only one on screen when several emoji are
        // tapped in turn.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        sharePopup = new EmojiSharePopup(this, emoji);
        sharePopup.show(anchor.getRootView());
    }

    @Override
    protected void onDestroy() {
        // A popup left showing would stay attached to a window that is being destroyed.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        super.onDestroy();
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.Holder> {
        private final List<EmojiType> emoji;

        EmojiAdapter(List<EmojiType> emoji) {
            this.emoji = emoji;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final EmojiType item = emoji.get(position);
            ImageLoader.load(holder.image, item.resourcePath);
            // The listener is set at every bind because a reused holder may now show another
            // emoji.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(item, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emoji.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_emoji_item);
            }
        }
    }
}
