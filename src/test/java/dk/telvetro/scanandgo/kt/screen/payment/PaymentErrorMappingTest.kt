/*
 * Feeds NetAxeptPaymentProvider.updateLastError a hand-built SgpPaymentInfo. It reads back,
 * through one shared PaymentPresenter, the PaymentError and custom text the provider stored. map
 * sets the error name and attaches an ErrorData only when a code is given.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.sgp.SgpPaymentInfo
import dk.telvetro.scanandgo.kt.screen.main.emptyLibrary
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How NetAxeptPaymentProvider turns the payment server's error into the PaymentError the screen shows. */
@RunWith(RobolectricTestRunner::class)
class PaymentErrorMappingTest {

    private val holder = PaymentPresenter()

    @Before
    fun setUp() = emptyLibrary()

    /**
     * Each call reuses holder, so getLastError returns what this call stored, replacing the
     * previous result.
     */
    private fun map(name: String, code: String? = null): PaymentError {
        NetAxeptPaymentProvider().updateLastError(SgpPaymentInfo().apply {
            errorName = name
            if (code != null) data = SgpPaymentInfo.ErrorData().apply { this.code = code }
        }, holder)
        return holder.getLastError()
    }

    @Test
    fun netAxeptCodesComeFromTheDataOrTheName() {
        // A code in the data wins over the digits in the name: NetaxeptError99 with code T1 gives
        // NetAxeptErrorT1. The lowercase name with code 5 still gives NetAxeptError5. Name digit
        // 64 maps to CardNotExist rather than to a numbered entry.
        assertEquals(PaymentError.NetAxeptError51, map("NetaxeptError51"))
        assertEquals(PaymentError.NetAxeptError5, map("netaxepterror", code = "5"))
        assertEquals(PaymentError.NetAxeptErrorT1, map("NetaxeptError99", code = "T1"))
        assertEquals(PaymentError.CardNotExist, map("NetaxeptError64"))
    }

    @Test
    fun otherNetAxeptCodesTakeTheirConfiguredTextOrStayUnknown() {
        assertEquals(PaymentError.CustomError, map("NetaxeptErrorCancel"))
        assertEquals("The payment was cancelled", holder.getLastError().customText)
        // When no text is configured, the error name itself becomes the custom text.
        assertEquals(PaymentError.UnknownError, map("NetaxeptError77"))
        assertEquals("NetaxeptError77", holder.getLastError().customText)
    }

    @Test
    fun otherErrorsMapByName() {
        assertEquals(PaymentError.OrderAmountMismatch, map("OrderAmountMismatch"))
        assertEquals(PaymentError.UnknownError, map("SomethingElse"))
    }
}
