package com.next.space.cflow.user.ui.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.didi.drouter.api.DRouter

class UserAuthByStudentAuthFormLinkSpan internal constructor(): ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true  // 添加下划线
    }

    /**
     * Opens the student-auth form in the in-app web view routed at "/common/webView", passing the
     * form address as "url".
     */
    override fun onClick(widget: View) {
        DRouter.build("/common/webView")
            .putExtra("url","https://forms.example/form/student-auth")
            .start()
    }
}
