/*
 * Collects a teacher's name, identity number, school, major and one identity photo, then forwards
 * them as an authentication request. Clicks on the school and major fields open pickers that write
 * into the delegated school and major properties, and the image view opens a photo chooser that
 * sets filePath. Submit validates the fields in order and uploads the photo. Only after the upload
 * succeeds does it build an AuthRequestDTO and navigate to UserAuthSendEmailFragment with it.
 * Selection results and the photo path are held in delegated properties that submit reads later.
 */
package com.next.space.cflow.user.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.didi.drouter.api.DRouter
import com.next.space.block.model.user.auth.AuthRequestDTO
import com.next.space.block.model.user.auth.AuthType
import com.next.space.block.model.user.auth.MajorDTO
import com.next.space.block.model.user.auth.SchoolDTO
import com.next.space.calendar.model.StringPickerViewData
import com.next.space.calendar.view.applyCommonPickerStyle
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.databinding.FragmentUserAuthByTeacherBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.utils.RAUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import retrofit2.CacheType

class UserAuthByTeacher : BaseFragment<Unit>(com.next.space.cflow.user.R.layout.fragment_user_auth_by_teacher) {
    /**
     * View binding comes from the delegate with an empty callback, so it is only valid while the
     * fragment's view exists.
     */
    val binding: FragmentUserAuthByTeacherBinding by viewBinding(
        UserAuthByTeacherBindingFactory(),
        emptyVbCallback()
    )

    /**
     * The SchoolSelectFragment callback sets this, and submit reads it to fill
     * AuthRequestDTO.school with its id; null sends a null id.
     */
    var school: SchoolDTO? by UserAuthByTeacherSchoolDelegate(null, this)

    /**
     * The major picker sets this, and submit copies its id into AuthRequestDTO.major.
     */
    var major: MajorDTO? by UserAuthByTeacherMajorDelegate(null, this)

    /**
     * Holds the path emitted by the photo chooser; submit refuses to proceed while it is null or
     * empty.
     */
    private var filePath: String? by UserAuthByTeacherImagePathDelegate(null, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }

        binding.schoolNameTv.setOnClickListener {
            // The bottom sheet builds the fragment lazily; the subscription is made before the
            // fragment is returned so its first emission is not missed.
            BaseBottomSheetNavigationDialogFragment {
                val fragment = SchoolSelectFragment()
                fragment.componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // The sheet's navigation is closed before the selected school is stored,
                        // so the pair's first element must be the fragment inside the sheet.
                        it.first.findSafeNavController()?.finishNavigation()
                        school = it.second
                    }
                fragment
            }.show(
                childFragmentManager, SchoolSelectFragment::class.simpleName
            )
        }

        binding.majorTv.setOnClickListener {
            showMajorSelect()
        }

        val content = applicationContext.getString(R.string.fragment_user_auth_by_student_text_10);
        val spanableContent: SpannableString = SpannableString(content)
        // The whole string becomes one underlined link, spanning index 0 to its length, that opens
        // the in-app web view route with a fixed form URL.
        spanableContent.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                DRouter
                    .build("/common/webView")
                    .putExtra("url", "https://forms.example/form/school-application")
                    .start()
            }
        }, 0, spanableContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        binding.fillSchoolBtn.movementMethod = LinkMovementMethod.getInstance()
        binding.fillSchoolBtn.text = spanableContent

        binding.btnSubmit.setOnClickListener {
            // If this check returns false, the click does nothing and shows no message.
            if (!RAUtils.isLegalDefault()){
                return@setOnClickListener
            }
            // Checks run in a fixed order and stop at the first failure, showing that field's hint
            // or a message, so only one problem is reported per tap.
            if (binding.nicknameEt.text.isNullOrBlank()) {
                ToastUtils.showToast(binding.nicknameEt.hint)
                return@setOnClickListener
            }
            //过滤特殊符号
            if (!Pattern.matches("^[\\u4e00-\\u9fa5\\w\\s]{2,20}$", binding.nicknameEt.text.toString())){
                // Reached when the name is not 2 to 20 characters drawn from the given character
                // range, word characters and whitespace, for example a one-letter name or one
                // containing a hyphen.
                ToastUtils.showToast(applicationContext.getString(R.string.full_name_special_symbols_not_supported));
                return@setOnClickListener
            }
            if (binding.identityCodeEt.text.isNullOrBlank()) {
                ToastUtils.showToast(binding.identityCodeEt.hint)
                return@setOnClickListener
            }
            // The number passes if either the 18-form or the 15-form check accepts it.
            if (!RegexUtils.isIDCard18(binding.identityCodeEt.text) && !RegexUtils.isIDCard15(binding.identityCodeEt.text)) {
                ToastUtils.showToast(applicationContext.getString(R.string.userauthbystudent_kt_str_3))
                return@setOnClickListener
            }
            // These two checks read the text views, not the school and major properties, so they
            // depend on what the views display.
            if (binding.schoolNameTv.text.isNullOrBlank()) {
                ToastUtils.showToast(binding.schoolNameTv.hint)
                return@setOnClickListener
            }
            if (binding.majorTv.text.isNullOrBlank()) {
                ToastUtils.showToast(binding.majorTv.hint)
                return@setOnClickListener
            }
            if (filePath.isNullOrEmpty()) {//没有图片
                ToastUtils.showToast(applicationContext.getString(R.string.userauthbyteacher_kt_str_0))
                return@setOnClickListener
            }
            // The asserted path is non-null only because of the emptiness check just above; any
            // code change between them must keep that order.
            ImageUploadProvider.getInstance().
            uploadPhoto(filePath!!, ImageType.PRIVATE).
            compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            ).
            observeOn(AndroidSchedulers.mainThread(), false).
            bindLifecycle(this)
                .
            subscribe {
                // Runs only after a successful upload; the uploaded result becomes the single
                // entry of identityCardPicList.
                val authRequestDTO = AuthRequestDTO()
                authRequestDTO.type = AuthType.TEACHER
                authRequestDTO.identityCardPicList =  mutableListOf(it)
                authRequestDTO.name = binding.nicknameEt.text.toString()
                authRequestDTO.identityCard = binding.identityCodeEt.text.toString()
                authRequestDTO.school = this.school?.id
                authRequestDTO.major = this.major?.id

                // Nothing is sent from here; the built request is handed to the next fragment.
                findSafeNavController()?.navigation(
                    UserAuthSendEmailFragment.newInstance(authRequestDTO)
                )

            }
        }

        binding.imageUploadIv.setOnClickListener {
            showPicSelectDialog()
        }
    }

    /**
     * The title bar's left button is re-bound on every resume, in addition to the click listener
     * set in initView.
     */
    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }


    /**
     * The returned subscription is not stored; bindLifecycle ties its end to this fragment.
     */
    @SuppressLint("CheckResult")
    private fun showPicSelectDialog() {
        ImageUploadProvider.getInstance().
        selectPhoto(requireActivity(), null, binding.root).
        compose(
            UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter
            )
        ).
        bindLifecycle(this).
        subscribe {
            // Each new selection replaces the previous path, so only the latest photo is uploaded.
            filePath = it//更新文件路径
        }

    }



    @SuppressLint("CheckResult")
    private fun showMajorSelect() {
        // The list may come from a cache up to 10 days old: TimeUnit.DAYS.toMillis(10) is
        // 864,000,000 ms.
        apiService(AuthApiService::class.java)
            .getSchoolMajorList(CacheType.ifCache, TimeUnit.DAYS.toMillis(10))
            .map(HttpResultFunction())
            .map {
                // A missing list becomes an empty one, so the picker can still open with no
                // options instead of failing on null.
                it.majorList ?: mutableListOfExpectedSize(0)
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorIgnoreNetFilter
                )
            )
            .bindLifecycle(this)
            .subscribe { list: List<MajorDTO> ->
                val nameMajorMap = list.associateBy {
                    // Majors are keyed by name and a null name becomes an empty key; with
                    // duplicate names the later entry wins, so two majors both named A map to the
                    // second.
                    it.name ?: ""
                }
                val majorName = list.map {
                    StringPickerViewData(it.name ?: "")
                }
                // The selected index reads a name from majorName, and that name looks up the DTO,
                // so both lists must keep the order of list.
                val optionsPickerView = getOptionPicker(
                    applicationContext.getString(R.string.userauthbystudent_kt_str_7),
                    OnOptionsSelectListener { options1, _, _, _ ->
                        major = nameMajorMap.get(majorName[options1].pickerViewText)
                    }
                )
                    .build<StringPickerViewData>()
                // The style is applied to the builder in getOptionPicker and again to the built
                // view.
                optionsPickerView!!.applyCommonPickerStyle()

                optionsPickerView.setPicker(  majorName  )

                optionsPickerView.show()
            }

    }

    /**
     * Options picker builder with the common picker style applied
     */
    private fun getOptionPicker(
        title: String,
        listener: OnOptionsSelectListener): OptionsPickerBuilder {
        // The listener is passed at construction, so every builder this returns reports selections
        // through the caller's callback.
        val builder = OptionsPickerBuilder(requireContext(), listener)
            .setTitleText(title)
        return builder.applyCommonPickerStyle();
    }
}
