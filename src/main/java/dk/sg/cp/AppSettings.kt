/*
 * Every setting is read from and written to SharedPreferences on each access, with no copy kept in
 * memory. Strings and booleans go through the StringPref and BooleanPref delegates, and objects
 * and lists are stored as Gson JSON. Writes use apply, so they reach disk in the background, while
 * later reads in the same process already see them.
 */
package dk.sg.cp

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import dk.sg.cp.api.CPStore
import dk.sg.cp.api.CPUserProfileResult
import dk.sg.cp.data.CPShoppingListItem
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings and session, kept in the SharedPreferences named after the package (the
 * email-sharing provider reads userEmail and the cards flag from there).
 */
object AppSettings {

    /**
     * Looked up on each use rather than held, so App.self must already be set by App.onCreate;
     * before that the lateinit access throws.
     */
    private val prefs: SharedPreferences
        get() = App.self.getSharedPreferences(App.self.packageName, Context.MODE_PRIVATE)

    /**
     * Null when the key was never written or has been removed.
     */
    private fun string(key: String) = prefs.getString(key, null)

    /**
     * A null value removes the key, so a later read falls back to the default.
     */
    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Null when nothing is stored; otherwise Gson rebuilds the object from the saved JSON.
     */
    private fun <T> json(key: String, type: Class<T>): T? = string(key)?.let { App.self.gson.fromJson(it, type) }

    var nettoAppLang: String? by StringPref("nettoAppLang", null)
        /**
         * The getter gets another JVM name because its default name would clash with
         * getNettoAppLang below.
         */
        @JvmName("nettoAppLangValue") get

    fun getNettoAppLang() = nettoAppLang

    /**
     * An empty string stands for signed out; isLoggedIn and the auth header in CPApi both test for
     * it.
     */
    var accessToken: String by StringPref("accessToken", "")

    var refreshToken: String by StringPref("refreshToken", "")

    var userCode: String by StringPref("userCode", "")

    var userToken: String by StringPref("userToken", "")

    val isLoggedIn: Boolean
        /**
         * Renamed on the JVM because the default getter name would clash with the function
         * isLoggedIn().
         */
        @JvmName("loggedIn") get() = accessToken.isNotEmpty()

    fun isLoggedIn() = isLoggedIn

    /**
     * Setting null removes the key, and reads then return null again.
     */
    var userId: String? by StringPref("userId", null)

    var userEmail: String? by StringPref("userEmail", null)

    /**
     * The stored key differs from the property name, so renaming the property must keep the key.
     */
    var hasCards: Boolean by BooleanPref("is_have_cards_to_share")

    /** The scanner the user picked for the scan tab ("sag" or "price"), or null. */
    var selectedScannerPreference: String? by StringPref("selectedScannerPreference", null)

    var isSetDefaultToSAG: Boolean by BooleanPref("isSetDefaultToSAG")

    var lastViewOffersDate: String? by StringPref("lastViewOffersDate", null)

    /** Ids of the completed punch cards the user has been told about. */
    var viewedPunchCards: Set<String>
        get() = prefs.getStringSet("viewedPunchCards", null) ?: emptySet()
        set(value) = prefs.edit().putStringSet("viewedPunchCards", value).apply()

    /** The shopping list, kept on the device. */
    var shoppingList: List<CPShoppingListItem>
        get() = string("shoppingList")?.let { App.self.gson.fromJson<List<CPShoppingListItem>>(it, object : TypeToken<List<CPShoppingListItem>>() {}.type) } ?: emptyList()
        set(value) = put("shoppingList", App.self.gson.toJson(value))

    /**
     * Created and saved on the first read; later reads return the same UUID, and clearUserSettings
     * does not remove it.
     */
    val installId: String
        get() = string("installId") ?: UUID.randomUUID().toString().also { put("installId", it) }

    var allowCPflowInGermany: Boolean by BooleanPref("allowCPflowInGermany")

    var allowCPflowInPolish: Boolean by BooleanPref("allowCPflowInPolish")

    var newNettoGermanApp: Boolean by BooleanPref("newNettoGermanApp")

    /**
     * False until the key is written; nothing in AppSettings writes it.
     */
    fun isShoppingListMigrated() = prefs.getBoolean("shoppingListMigrated", false)

    /**
     * Falls back to a default CPMemberSettings when none has been saved, e.g. before
     * App.loadMemberSettings first succeeds.
     */
    var cpSettings: CPMemberSettings
        get() = json("cpSettings", CPMemberSettings::class.java) ?: CPMemberSettings()
        set(value) = put("cpSettings", App.self.gson.toJson(value))

    var defaultPrepickedStore: CPStore
        /**
         * An empty CPStore(null, null) is returned when nothing is saved; the JVM rename avoids a
         * clash with getDefaultPrepickedStore.
         */
        @JvmName("defaultPrepickedStoreValue") get() = json("defaultPrepickedStore", CPStore::class.java) ?: CPStore(null, null)
        set(value) = put("defaultPrepickedStore", App.self.gson.toJson(value))

    fun getDefaultPrepickedStore() = defaultPrepickedStore

    var defaultShoppingListStore: CPStore
        get() = json("defaultShoppingListStore", CPStore::class.java) ?: CPStore(null, null)
        set(value) = put("defaultShoppingListStore", App.self.gson.toJson(value))

    var shouldSendStatisticalEvents: Boolean by BooleanPref("shouldSendStatisticalEvents")

    /**
     * A fresh CPUserProfileResult is returned, but not saved, when no profile is stored.
     */
    var currentUser: CPUserProfileResult
        get() = json("currentUser", CPUserProfileResult::class.java) ?: CPUserProfileResult()
        set(value) = put("currentUser", App.self.gson.toJson(value))

    /** The member's membership data as the backend sends it; null when signed out. */
    var membershipInfo: String? by StringPref("membershipInfo", null)

    fun isCanaryUser() = prefs.getBoolean("canaryUser", false)

    fun removeNotificationsCount() = prefs.edit().remove("notificationsCount").apply()

    /**
     * Each card has its own key, e.g. key "1234" reads "cardEnrolled_1234"; unset cards read
     * false, and clearUserSettings does not remove these keys.
     */
    fun getCardEnrollStatus(key: String) = prefs.getBoolean("cardEnrolled_$key", false)

    fun setCardEnrollStatus(key: String, enrolled: Boolean) = prefs.edit().putBoolean("cardEnrolled_$key", enrolled).apply()

    /** Drops the signed-in user's session and data; app-wide settings (language, install id, member settings) stay. */
    fun clearUserSettings() {
        // One editor collects all removals and a single apply writes them. Keys not in this list
        // survive, such as the shopping list, the scanner choice and the card enroll flags.
        listOf("accessToken", "refreshToken", "userCode", "userToken", "userId", "userEmail", "is_have_cards_to_share",
            "currentUser", "membershipInfo", "viewedPunchCards").fold(prefs.edit()) { e, key -> e.remove(key) }.apply()
    }

    /** Server translations by key, as the backend sends them. */
    var translations: Map<String, String>
        get() = string("translations")?.let { App.self.gson.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type) } ?: emptyMap()
        set(value) = put("translations", App.self.gson.toJson(value))

    private class StringPref<T : String?>(private val key: String, private val default: T) : ReadWriteProperty<Any, T> {
        // The cast holds because T is String or String?: a missing key yields default, which is ""
        // for the non-null properties and null for the nullable ones.
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any, property: KProperty<*>) = (string(key) ?: default) as T
        // Writing null through a nullable property removes the key.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = put(key, value)
    }

    private class BooleanPref(private val key: String) : ReadWriteProperty<Any, Boolean> {
        /**
         * A missing key reads as false.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getBoolean(key, false)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }
}
