/*
 * Each value from onNext goes to the subclass's onSuccess. Errors are sorted by type into the
 * view's two error callbacks. onSubscribe and onComplete do nothing, so disposal is left to
 * whatever the stream is bound to.
 */
package lib.mvp.core.observer;

import com.lwp.mvp.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.mvp.core.BaseView;

/**
 * Hands a request's value to onSuccess; an error the backend reported goes to the view's
 * onApiError, any other to its onDataError.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private final BaseView view;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    public BaseView getView() {
        return view;
    }

    protected abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            view.onApiError((ApiException) e);
        } else {
            // The message may be null for an exception created without one, and onDataError
            // receives it as it is.
            view.onDataError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
