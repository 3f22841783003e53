/*
 * Wraps a LifecycleOwner in an AutoDispose converter. Applied with as() on a stream, it ends the
 * subscription at the matching lifecycle event; for example, a subscription made in onStart ends
 * at onStop.
 */
package lib.mvp.core;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Disposes a subscription when the owner's lifecycle ends the state it was made in.
 */
public class RxLifecycleUtils {
    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
