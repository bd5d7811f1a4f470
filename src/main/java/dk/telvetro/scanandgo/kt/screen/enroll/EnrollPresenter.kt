package dk.telvetro.scanandgo.kt.screen.enroll

import android.os.Build
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.sgp.SgpDevice
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

class EnrollPresenter {
    /** Registers this device with the payment backend and keeps its id and key in [profile]. Blocking; throws on failure. */
    fun enrollSgp(profile: ClientProfile, reason: String) {
        AppLog.event(LogCategory.Enroll, "enroll device: $reason")
        val response = ServiceApi.getSGPayment()
            .createDevice(SgpDevice(Build.MODEL), profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt()).execute()
        val device = response.body()
        if (!response.isSuccessful || device?.phoneId == null || device.key == null) {
            throw IllegalStateException("device registration failed: ${response.code()}")
        }
        profile.setCustomDeviceId(device.phoneId, device.key)
    }

    /** Registers the device again and stores the profile; the new key, or null when that failed. Blocking. */
    fun reenrollSgp(): String? = try {
        val profile = AccountHolder.profile
        enrollSgp(profile, "device token rejected")
        AccountHolder.profile = profile
        profile.keyForSGPayment()
    } catch (e: Exception) {
        AppLog.ex(LogCategory.Enroll, e)
        null
    }
}
