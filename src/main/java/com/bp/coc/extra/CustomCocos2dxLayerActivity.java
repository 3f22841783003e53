/*
 * An activity base that builds its layout, finds the engine's GL surface and forwards its own
 * pause and resume to that surface. Subclasses supply the layout and the ids, and get
 * onEngineInitialized once the view exists.
 */
package com.bp.coc.extra;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Base of the screens that show an engine scene. onCreate runs the template: onStartCreateView
 * (sets the content view getLayoutId()), then takes the GL surface by getCocos2dxGLSurfaceViewId()
 * or, when that id is 0, from getCocos2dxGlSurfaceView(), then onFinishedCreateView, which ends
 * with onEngineInitialized. The surface follows the activity's pause and resume.
 */
public abstract class CustomCocos2dxLayerActivity extends FragmentActivity {
    /**
     * Null when neither the id nor the fallback supplies a surface. The lifecycle hooks below then
     * skip it.
     */
    private Cocos2dxGLSurfaceView glSurfaceView;

    protected abstract int getLayoutId();

    protected abstract int getCocos2dxGLSurfaceViewId();

    protected abstract int getCocos2dxEditTextId();

    public abstract void onEngineInitialized();

    /** The surface when the layout gives it no id; none by default. */
    protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onStartCreateView(savedInstanceState);
        int surfaceId = getCocos2dxGLSurfaceViewId();
        // This runs after onStartCreateView has set the content view, since findViewById finds
        // nothing before that. A nonzero id must point at a Cocos2dxGLSurfaceView, or the cast
        // throws.
        glSurfaceView = surfaceId != 0 ? (Cocos2dxGLSurfaceView) findViewById(surfaceId)
                : getCocos2dxGlSurfaceView();
        onFinishedCreateView(savedInstanceState);
    }

    /**
     * An override that never calls setContentView leaves onCreate finding no surface by id.
     */
    protected void onStartCreateView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
    }

    /**
     * An override that does not call super or onEngineInitialized means the engine callback never
     * runs.
     */
    protected void onFinishedCreateView(Bundle savedInstanceState) {
        onEngineInitialized();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }
}
