package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.view.EditText.LengthListenFilter

class UserAccountInfoFragmentNicknameLengthFilter internal constructor(max: Int) : LengthListenFilter(max) {

    /**
     * Called when input passes the max length; shows an error toast.
     */
    public override fun onInputOverLength(maxLength: Int) {
        ToastUtils.showToast(applicationContext.getString(R.string.useraccountinfofragment_kt_str_2),
            ToastUtils.ToastType.ERROR)
    }
}
