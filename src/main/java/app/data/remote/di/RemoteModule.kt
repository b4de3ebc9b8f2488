/*
 * Builds a Retrofit over the component's shared HTTP client and creates ContentService from it, so
 * each call returns the response body as a plain string.
 */
package app.data.remote.di

import android.content.Context
import app.di.DependencyInjector
import com.calletro.reactnative.utils.ContentService
import com.calletro.util.server.ServerUtil
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Provides the Retrofit service that fetches remote content as text from the app's server.
 */
class RemoteModule(val context: Context) {

    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl("${ServerUtil.getHostBaseUrl()}/")
        .client(DependencyInjector.getInstance().component.calletro2Client.client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()

    fun provideContentService(retrofit: Retrofit): ContentService = retrofit.create(ContentService::class.java)
}
