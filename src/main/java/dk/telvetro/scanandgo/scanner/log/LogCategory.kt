/*
 * Areas of the app that a log entry can be filed under.
 */
package dk.telvetro.scanandgo.scanner.log

enum class LogCategory {
    Global,
    Other,
    Enroll,
    Basket,
    BasketControl,
    Checkin,
    Data,
    News,
    Pay,
    Scan,
    ShopList
}
