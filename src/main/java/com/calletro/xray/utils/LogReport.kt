/*
 * Builds a content URI for a log file and opens a send chooser titled with the file name.
 */
package com.calletro.xray.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Offers the file to the apps that take a shared file, through the app's FileProvider.
 */
fun sendLogReport(activity: Activity, file: File) {
    // The authority must match the FileProvider declared as packageName.fileprovider, and the file
    // must lie in one of its paths, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, file.name))
}
