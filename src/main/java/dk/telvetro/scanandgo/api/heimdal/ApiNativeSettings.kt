/*
 * Top-level settings that pair the Android and global sections; a section missing from the JSON
 * gets its default.
 */
package dk.telvetro.scanandgo.api.heimdal

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiNativeSettings(
    val android: AndroidConfig = AndroidConfig(),

    val global: GlobalConfig = GlobalConfig(),
)
