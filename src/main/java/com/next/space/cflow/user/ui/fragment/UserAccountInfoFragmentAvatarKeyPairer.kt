package com.next.space.cflow.user.ui.fragment

internal class UserAccountInfoFragmentAvatarKeyPairer(
    private val ossKey: String)
    : io.reactivex.rxjava3.functions.Function<Boolean, Pair<String, Boolean>> {
    /**
     * Pairs the captured ossKey with the result so downstream knows which key it applies to.
     */
    @Throws(Throwable::class)
    override fun apply(succeed: Boolean): Pair<String, Boolean> {
        return Pair(ossKey, succeed)
    }
}
