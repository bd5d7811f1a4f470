package dk.telvetro.scanandgo.kt.screen.enroll

import android.os.Build
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.sgp.SgpDevice
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class EnrollPresenter : MvpPresenter<EnrollPresenterView>() {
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

    /** After a sign-in: registers this device for the signed-in user unless it is registered, then tells the view. */
    fun enrollIdp() {
        presenterScope.launch {
            val error = withContext(Dispatchers.IO) {
                runCatching {
                    val profile = AccountHolder.profile
                    if (!profile.areLocalKeysPresent()) enrollSgp(profile, "idp login")
                    AccountHolder.profile = profile
                }.exceptionOrNull()
            }
            if (error == null) viewState.onEnrollCompleted(null) else viewState.onEnrollError(error)
        }
    }
}
