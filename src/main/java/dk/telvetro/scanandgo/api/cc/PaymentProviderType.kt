/*
 * The payment providers a PaymentMean can name; only NETAXEPT exists.
 */
package dk.telvetro.scanandgo.api.cc

enum class PaymentProviderType {
    NETAXEPT
}
