/*
 * Process-wide singleton that fetches one theme's details. loadThemeDetail wraps a blocking
 * request in an Observable. The callable builds the URL from the package name and parses the
 * response envelope. It then either throws or returns the parsed theme, which the observer
 * receives.
 */
package com.bp.module.themestore.data;

import com.bp.data.net.base.RequestCall;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.ThemeBean;
import com.google.gson.Gson;
import com.lwp.mvp.exception.ApiException;

import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.mvp.core.observer.BaseObserver;

/**
 * The theme store's data from the backend. Requests run on the io scheduler and report on the
 * main thread while the observer's view is alive.
 */
public class ThemeRepository {
    private static ThemeRepository instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThemeRepository getInstance() {
        if (instance == null) {
            instance = new ThemeRepository();
        }
        return instance;
    }

    public void loadThemeDetail(final String pkgName, BaseObserver<ThemeBean> observer) {
        // Nothing runs until subscribe; fromCallable then runs the body once per subscription, on
        // the io scheduler.
        Observable.fromCallable(new Callable<ThemeBean>() {
            @Override
            public ThemeBean call() throws Exception {
                JSONObject json = new JSONObject(RequestCall.fetch(
                        RequestCall.url("api/theme", Collections.singletonMap("pkgName", pkgName)), null));
                ResponseModel model = new ResponseModel();
                model.code = json.getInt("code");
                model.msg = json.getString("msg");
                model.result = json.getString("result");
                // A failed envelope becomes an ApiException carrying the server's code and
                // message, which reaches the observer's error path instead of a result.
                if (!model.success()) {
                    throw new ApiException(model.code, model.msg);
                }
                return new Gson().fromJson(model.result, ThemeBean.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(observer.getView().<ThemeBean>bindAutoDispose())
                .subscribe(observer);
    }
}
