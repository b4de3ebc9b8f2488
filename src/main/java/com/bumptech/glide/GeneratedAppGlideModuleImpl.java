/*
 * Returns an empty exclusion set, so no other Glide module is skipped, and gives back a new
 * GlideRequestsFactory each time the factory is asked for.
 */
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import app.glide.GlideRequestsFactory;

// Written by hand as Glide's annotation processor writes it; Glide finds it by this name and takes its request manager factory.
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  GlideRequestsFactory getRequestManagerFactory() {
    return new GlideRequestsFactory();
  }
}
