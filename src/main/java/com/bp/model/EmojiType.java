/*
 * Plain data holder; StickerPack writes and reads its two fields in title-then-path order.
 */
package com.bp.model;

/**
 * One emoji image of a sticker pack: its title and the URL of the image.
 */
public class EmojiType {
    public String title;
    public String resourcePath;
}
