/*
 * Factory methods for the application component. It returns the Application for both application
 * and context, makes a new OkHttp client inside each wrapper on every call, and builds the
 * LocalizationAPI as a Retrofit service over the given wrapper's client.
 */
package com.calletro.di.module;

import android.app.Application;
import android.content.Context;

import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;
import com.calletro.util.server.ServerUtil;
import com.calletro.zapp.loader.LocalizationAPI;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides what the application component hands out.
 */
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    public Application provideApplication() {
        return application;
    }

    public Context provideContext() {
        return application;
    }

    /**
     * Creates a new OkHttpClient on each call; the sharing of one client comes from the
     * component's caching, not from here.
     */
    public OkHttpWrapper provideCalletro2Client() {
        return new OkHttpWrapper(new OkHttpClient());
    }

    public GeneralOkHttpWrapper provideGeneralHttpClient() {
        return new GeneralOkHttpWrapper(new OkHttpClient());
    }

    public LocalizationAPI provideLocalizationAPI(OkHttpWrapper client) {
        // Gson converts the JSON bodies, and the RxJava adapter lets the API's methods return
        // RxJava types; the base URL gets the trailing slash that Retrofit requires.
        return new Retrofit.Builder()
                .baseUrl(ServerUtil.getHostBaseUrl() + "/")
                .client(client.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(LocalizationAPI.class);
    }
}
