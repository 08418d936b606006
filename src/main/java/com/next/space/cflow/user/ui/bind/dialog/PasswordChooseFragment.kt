/*
 * Shows a screen offering up to three ways to set a password for the user whose id arrives as an
 * argument: a phone captcha, an email captcha, or the old password. onViewCreated labels the three
 * rows and wires each click to its dialog. It then loads the user from UserProvider and keeps the
 * result in userDTO, which the phone and email click handlers read. Until that load arrives, those
 * two rows do nothing when tapped.
 */
package com.next.space.cflow.user.ui.bind.dialog

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.AuthorizationUserInfo
import com.next.space.block.model.user.UserExtDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.LayoutUserBindingItemBinding
import com.next.space.cflow.user.databinding.UserFragmentPasswordChooseBinding
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.navigationUp
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PasswordChooseFragment : BaseFragment<Boolean>(R.layout.user_fragment_password_choose) {

   private val binding: UserFragmentPasswordChooseBinding by viewBinding { fragment: PasswordChooseFragment ->
      UserFragmentPasswordChooseBinding.bind(fragment.requireView())
   }

   private val userId: String by bindExtra(KEY_UUID, "")
   /**
    * Stays null until getUser emits, and the phone and email handlers quietly skip while it is
    * null.
    */
   private var userDTO: UserDTO? = null

   companion object {
      fun newInstance(uuid: String): PasswordChooseFragment {
         return PasswordChooseFragment().apply { putExtra(KEY_UUID, uuid) }
      }

      private const val KEY_UUID = "uuid";
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // The phone row's visibility depends only on the ability flag, and a tap still opens nothing
      // unless the loaded user has a phone.
      binding.phone.root.isVisible = AppEnvironment.ability.loginByPhoneEnable
      setType(binding.phone, getString(com.next.space.cflow.resources.R.string.phone_verification))
      setType(binding.email, getString(com.next.space.cflow.resources.R.string.email_verification))
      setType(binding.password, getString(com.next.space.cflow.resources.R.string.old_password_verification))

      binding.titleBar.leftButton.clicksThrottle().subscribe {
         navigationUp()
      }

      binding.phone.root.clicksThrottle().subscribe {
         // 设置手机密码
         userDTO?.phone?.let { phone ->
            SetPasswordByCaptchaDialog.show(childFragmentManager, userId, AccountType.PHONE, phone)
         }
      }

      binding.email.root.clicksThrottle().subscribe {
         // 设置邮箱密码
         userDTO?.let {
            // After the fallback below, this id may simply be the account email copied in.
            it.ext?.email?.id?.let { email ->
               SetPasswordByCaptchaDialog.show(childFragmentManager, userId, AccountType.EMAIL, email)
            }
         }
      }

      binding.password.root.clicksThrottle().subscribe {
         // Only userId is needed here, so this dialog works even before the user has loaded.
         SetPasswordByOldPassword.show(childFragmentManager, userId)
      }

      UserProvider.getInstance()
         .getUser(userId)
         .doOnNext {
            // Fall back to the account email when no bound email info is present
            if (it.ext?.email?.id.isNullOrEmpty()) {
               if (it.ext == null) {
                  it.ext = UserExtDTO()
               }
               it.ext!!.email = AuthorizationUserInfo().apply {
                  email = it.email
                  id = it.email
               }
            }
         }
         .observeOn(AndroidSchedulers.mainThread(), false)
         .bindLifecycle(this)
         .subscribe {
            userDTO = it
            // Visible only when the fallback produced a non-empty id.
            if (it.ext?.email?.id?.isNotEmpty() == true) {
               binding.email.root.makeVisible()
               binding.emailDivider.makeVisible()
            } else {
               binding.email.root.makeGone()
               binding.emailDivider.makeGone()
            }
         }
   }

   /**
    * Writes the label into the row's bindType text.
    */
   private fun setType(binding: LayoutUserBindingItemBinding, type: String) {
      binding.bindType.text = type
   }
}
