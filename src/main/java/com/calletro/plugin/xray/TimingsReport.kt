/*
 * Manages one timings_report.txt in the app's files folder. start creates it with a header line
 * holding the current epoch milliseconds and leaves an existing file untouched, and delete removes
 * it.
 */
package com.calletro.plugin.xray

import com.calletro.util.AppContext
import java.io.File

/**
 * The timings report, a file in the app's files folder that exists while timing logging is on.
 */
object TimingsReport {
    @JvmStatic
    fun getReportFile(): File = File(AppContext.get().filesDir, "timings_report.txt")

    fun start() {
        val file = getReportFile()
        if (!file.exists()) file.writeText("Timings report started ${System.currentTimeMillis()}\n")
    }

    fun delete() {
        getReportFile().delete()
    }
}
