/*
 * A recommended app whose preview getter returns its large preview image instead of the inherited
 * previewPath.
 */
package com.bp.model;

/**
 * A recommended app of the notify content; its large preview image is larPrePath.
 */
public class APPCommModel extends NotifyResModel {
    public String larPrePath;

    @Override
    public String getPreviewPath() {
        return larPrePath;
    }
}
