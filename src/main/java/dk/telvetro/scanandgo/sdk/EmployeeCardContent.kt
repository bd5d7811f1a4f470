/*
 * Texts a host supplies for the employee card: heading, description, two button labels.
 */
package dk.telvetro.scanandgo.sdk

data class EmployeeCardContent(
    val title: String,
    val description: String,
    val removeButton: String,
    val nextButton: String
)
