package com.next.space.kmmui.pay

/**
 * Why a purchase on the pay page failed; PayContext.onPayResult shows its message.
 */
sealed class PayException(message: String?) : Exception(message) {

    /** The store payment or the server pre-order could not be created. */
    class CreatePayOrderException(message: String?) : PayException(message)

    /** The server did not confirm the payment. */
    class CheckPayException(message: String?) : PayException(message)
}
