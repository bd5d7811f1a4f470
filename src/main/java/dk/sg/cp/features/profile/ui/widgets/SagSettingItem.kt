/*
 * Models one settings row by string id: flags pick out three known ids, and leftIconId picks a
 * drawable only for the rows that navigate rather than toggle.
 */
package dk.sg.cp.features.profile.ui.widgets

import dk.sg.cp.R
import dk.sg.cp.helpers.BrandingUtil

data class SagSettingItem(val id: String, val label: String) {

    val isFaceId: Boolean get() = id == "faceId"
    val isEmployeeCard: Boolean get() = id == "employeeCard"
    val isChangePin: Boolean get() = id == "changePin"

    /**
     * Returns null for every id but employeeCard and changePin, and the view holder treats a null
     * icon as a switch row; the employee card icon tries clubs branding, then animation support,
     * then a plain fallback.
     */
    fun leftIconId(): Int? {
        if (id == "employeeCard") {
            return if (BrandingUtil.isShowClubs()) R.drawable.icon_sag_employee_card
            else if (BrandingUtil.isAnimationSupported()) R.drawable.ic_profile_name
            else R.drawable.profile_icon
        } else if (id == "changePin") {
            return R.drawable.ic_pin
        }

        return null
    }
}
