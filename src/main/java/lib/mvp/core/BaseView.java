/*
 * The callbacks in which a presenter's requests end, plus the Context and AutoDispose converter
 * that tie subscriptions to the screen's lifecycle.
 */
package lib.mvp.core;

import android.content.Context;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * A screen that receives the results of its data requests and ties them to its lifecycle.
 */
public interface BaseView {
    void onDataLoaded(Object data);

    void onDataEmpty();

    void onDataError(String msg);

    void onApiError(ApiException e);

    <T> AutoDisposeConverter<T> bindAutoDispose();

    Context getContext();
}
