/*
 * Declares an injection point for LocalizationLoader and accessors for the two HTTP client
 * wrappers, the Application and a Context.
 */
package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;

import app.localization.LocalizationLoader;

public interface ApplicationComponent {

  void inject(LocalizationLoader localizationLoader);

  OkHttpWrapper getCalletro2Client();

  GeneralOkHttpWrapper getGeneralHttpClient();

  Application application();

  Context context();
}
