/*
 * Gives left-page fragments a show/hide hook pair and keeps the attached context in a field.
 */
package com.bp.launcher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A page of the launcher's left page. The host calls onPageShow/onPageHide as the page is shown
 * and hidden; by default they hand on to onPageEnter/onPageLeave, so a page overrides either pair.
 */
public abstract class PageFragment extends Fragment {
    /** The host context, set while the fragment is attached. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null after detach, so code that uses context later must check for null.
        context = null;
    }

    /**
     * A subclass that overrides onPageShow without calling super skips onPageEnter; the same holds
     * for onPageHide and onPageLeave.
     */
    public void onPageShow() {
        onPageEnter();
    }

    public void onPageHide() {
        onPageLeave();
    }

    public void onPageEnter() {
    }

    public void onPageLeave() {
    }

    /** Starts the activity with the bundle as its extras; nothing happens while detached. */
    protected void launchActivity(Class<?> cls, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
