package com.bp.common.svgandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * An SVG document read from a stream, rendered to bitmaps of a given size (on androidsvg).
 */
public class d_2 {
    private final SVG svg;

    private d_2(SVG svg) {
        this.svg = svg;
    }

    public static d_2 k(InputStream inputStream) throws SVGParseException {
        return new d_2(SVG.getFromInputStream(inputStream));
    }

    /** The document scaled to width x height. */
    public Bitmap a(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.setDocumentWidth(width);
        svg.setDocumentHeight(height);
        svg.renderToCanvas(new Canvas(bitmap));
        return bitmap;
    }
}
