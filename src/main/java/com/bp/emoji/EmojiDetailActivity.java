/*
 * Narrows the emoji screen to the one pack passed in the intent, by overriding the two hooks the
 * parent's onCreate calls.
 */
package com.bp.emoji;

import com.bp.model.EmojiType;
import com.bp.model.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji pack ("param_name" StickerPack): its title and its emoji; a tap opens the share popup.
 */
public class EmojiDetailActivity extends EmojiActivity {

    /**
     * Read from the intent on each call; null when the extra is missing.
     */
    private StickerPack getPack() {
        return getIntent().getParcelableExtra("param_name");
    }

    @Override
    protected String getTitleText() {
        StickerPack pack = getPack();
        return pack == null ? super.getTitleText() : pack.title;
    }

    @Override
    protected List<EmojiType> loadEmoji() {
        StickerPack pack = getPack();
        // Without a pack or its sticker list, the grid is empty instead of failing.
        return pack == null || pack.stickers == null ? new ArrayList<EmojiType>() : pack.stickers;
    }
}
