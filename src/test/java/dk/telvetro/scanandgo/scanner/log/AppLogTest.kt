/*
 * Points AppLog at a config whose delegates collect reported entries and recorded exceptions in
 * lists. The test then logs one event and one exception. It checks each entry's category, type,
 * message, system and trace fields, that the exception reached the crash delegate, and the logcat
 * tags the two calls wrote.
 */
package dk.telvetro.scanandgo.scanner.log

import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppLogTest {

    /**
     * A config with fixed values whose report and crash delegates only append to lists; its
     * log(message) does nothing. The assertions below are derived from these values.
     */
    private class Collecting : BaseAppLogConfig() {
        val entries = mutableListOf<LogEntryDto>()
        val crashes = mutableListOf<Throwable>()
        override val reportDelegate = object : ReportDelegate {
            override fun report(entry: LogEntryDto) { entries += entry }
        }
        override val crashlyticsDelegate = object : CrashlyticsDelegate {
            override fun log(message: String) {}
            override fun recordException(throwable: Throwable) { crashes += throwable }
        }
        override val hasErrorReport = true
        override val isPlayStoreRelease = true
        override val system = "scanandgo-android"
        override val environment = "t"
        override val tenantId = 3
        override val traceId = "CT-ABCDE"
        override val version = "1.0"
    }

    @Test
    fun entriesAreWrittenUnderTheirCategory() {
        val config = Collecting()
        AppLog.setConfig(config)
        val failure = IllegalStateException("no basket")

        AppLog.event(LogCategory.Scan, "scan barcode: 5701234567899")
        AppLog.ex(LogCategory.Pay, failure)

        // List destructuring takes the first two entries. It throws if fewer than two were
        // reported.
        val (event, error) = config.entries
        assertEquals(listOf("Scan", "Pay"), config.entries.map { it.component })
        assertEquals(LogEntryDto.LOG_TYPE_EVENT, event.logType)
        assertEquals("scan barcode: 5701234567899", event.message)
        // The expected value is system followed directly by environment: "scanandgo-android" + "t"
        // gives "scanandgo-androidt".
        assertEquals("scanandgo-androidt", event.systemEnv)
        assertEquals("CT-ABCDE", event.client.traceId)
        assertEquals(LogEntryDto.LOG_TYPE_ERROR, error.logType)
        assertEquals("IllegalStateException", error.error?.name)
        // The exception passed to AppLog.ex is expected to reach recordException once, as the same
        // object. A scan event is expected to record nothing.
        assertEquals(listOf(failure), config.crashes)
        // ShadowLog captures android.util.Log calls made under Robolectric. Logs from other
        // sources are dropped by the "SAG/" filter, and the remaining tags are expected to be that
        // prefix plus each category's name, in call order.
        assertEquals(listOf("SAG/Scan", "SAG/Pay"), ShadowLog.getLogs().map { it.tag }.filter { it.startsWith("SAG/") })
    }
}
