package dk.telvetro.scanandgo.app

import android.util.Log
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import dk.telvetro.scanandgo.scanner.log.CrashlyticsDelegate
import dk.telvetro.scanandgo.scanner.log.ReportDelegate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Uploads each log entry to the backend; an entry that fails to go is dropped. */
class LogReportDelegate : ReportDelegate {
    override fun report(entry: LogEntryDto) {
        ServiceApi.getLog().sendLogs(listOf(entry)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}
            override fun onFailure(call: Call<Void>, t: Throwable) {}
        })
    }
}

/** No crash reporter is linked: messages and exceptions go to the system log. */
class LogCrashlyticsDelegate : CrashlyticsDelegate {
    override fun log(message: String) {
        Log.i("SAG/crash", message)
    }

    override fun recordException(throwable: Throwable) {
        Log.e("SAG/crash", throwable.message ?: "", throwable)
    }
}
