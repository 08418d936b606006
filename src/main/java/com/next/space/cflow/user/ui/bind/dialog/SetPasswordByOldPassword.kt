/*
 * Shows a bottom-sheet dialog where the user changes their password by entering the old one and a
 * new one. Edits to either field decide whether the title bar's confirm button is enabled.
 * Pressing confirm hides the keyboard and sends both passwords for the user id taken from the
 * arguments. When the server accepts the change, local login data is cleared and the login screen
 * opens. A progress HUD is shown while the request runs if a foreground activity exists.
 */
package com.next.space.cflow.user.ui.bind.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentSetPasswordByOldPasswordBinding
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.widget.PasswordInputHelper
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class SetPasswordByOldPassword :
    BaseBottomDialogFragment<Unit>(R.layout.user_fragment_set_password_by_old_password) {

  private val binding by viewBinding(UserFragmentSetPasswordByOldPasswordBinding::bind)

  /**
   * Read from the arguments under KEY_UUID, which show() fills in; it falls back to an empty
   * string when the argument is absent.
   */
  private val userId: String by bindExtra(KEY_UUID, "")

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Both fields feed one stream, and RxBinding's textChanges emits the current text on
    // subscribe, so the button gets its state at once and again after every edit in either field.
    // For example, a 5-character old password keeps the button disabled whatever the new password
    // is.
    Observable.merge(binding.oldPassword.textChanges(), binding.newPassword.textChanges())
        .map { binding.oldPassword.text to binding.newPassword.text }
        .map { (oldPwd, pwd) ->
          (oldPwd.length >= 6 && RegexUtils.isPassword(pwd))
        }
        .subscribe {
          if (it) binding.titleBar.rightButton.enable()
          else binding.titleBar.rightButton.disable()
        }

    // 设置密码输入框样式 显示隐藏密码
    PasswordInputHelper(binding.newPassword, binding.hideBtn).init()

    binding.titleBar.leftButton.clicksThrottle().subscribe {
      dismissAllowingStateLoss()
    }

    binding.titleBar.rightButton.clicksThrottle().subscribe {
      val oldPwd = binding.oldPassword.text.toString()
      val newPwd = binding.newPassword.text.toString()

      // Use the field that holds focus, or null when neither does, as the view handed to the
      // keyboard helper.
      val focusView = if (binding.oldPassword.isFocused) binding.oldPassword
      else if (binding.newPassword.isFocused) binding.newPassword
      else null

      SystemUtils.hideSoftKeyBoard(topActivity, focusView)

      // A true reset result leads to logOutClear, and a false result passes through unchanged.
      // Because of onErrorComplete, a failed logout ends the stream without emitting, so the login
      // screen is not opened.
      LoginRepository.resetByOldPassword(userId, oldPwd, newPwd)
          .flatMap {
            if (it) UserRepository.logOutClear().onErrorComplete()
            else Observable.just(it)
          }
          .observeOn(AndroidSchedulers.mainThread())
          .let { observable ->
            val successNotice = applicationContext.getString(
                com.next.space.cflow.resources.R.string.successfully_modified
            )
            // Progress HUD only when a foreground activity is available
            val activity = topFragmentActivity ?: return@let observable
            // The loading text is empty and the error notice is null, so failures are shown by the
            // UIErrorTransformer below.
            observable.compose(
                ProgressHUDTransformerImpl<Boolean>(activity).apply {
                  setLoadingNotice("")
                  setSuccessNotice(successNotice)
                  setErrorNotice(null)
                }
            )
          }
          .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
          .subscribe {
            // Only a true emission opens the login screen.
            if (it) DRouter.build("/user/LoginActivity").start()
          }
    }
  }

  companion object {
    private const val KEY_UUID = "uuid"

    /**
     * Creates a new instance with userId stored in its arguments and shows it under a fixed tag.
     */
    fun show(manager: FragmentManager, userId: String) {
      SetPasswordByOldPassword().apply {
        arguments = Bundle().also {
          it.putString(KEY_UUID, userId)
        }
      }.show(manager, "SetPasswordByOldPassword")
    }
  }
}
