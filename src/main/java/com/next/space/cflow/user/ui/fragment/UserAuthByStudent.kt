/*
 * Collects a student identity form and hands it on to an email step. The fields are a name, an ID
 * number, a school picked in a bottom sheet, a major picked from a list fetched over the network,
 * and start and end months picked in year/month pickers. Each picker writes its choice into the
 * school, major, startTime or endTime properties, and the submit handler reads those properties
 * later. Submit checks the view texts in order, then the date rules, then builds an AuthRequestDTO
 * and navigates to UserAuthSendEmailFragment with it. Nothing is sent to the server from this
 * screen.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.next.space.block.model.user.auth.AuthRequestDTO
import com.next.space.block.model.user.auth.AuthType
import com.next.space.block.model.user.auth.MajorDTO
import com.next.space.block.model.user.auth.SchoolDTO
import com.next.space.calendar.model.StringPickerViewData
import com.next.space.calendar.view.applyCommonPickerStyle
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.NoticeDialogFragment
import com.next.space.cflow.arch.dialog.NoticeInfo
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.databinding.FragmentUserAuthByStudentBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.RAUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import retrofit2.CacheType
import com.next.space.cflow.resources.R as Resources

class UserAuthByStudent : BaseFragment<Unit>(R.layout.fragment_user_auth_by_student) {

    /**
     * The binding is created by the given factory and is only usable between onViewCreated and
     * onDestroyView, so every listener below touches it only while the view exists.
     */
    internal val binding: FragmentUserAuthByStudentBinding by viewBinding(
        UserAuthByStudentBindingFactory(),
        emptyVbCallback()
    )


    /**
     * Used at submit so entranceTime and graduationTime carry only year and month, e.g. "yyyy-MM".
     * The day and clock time set by formatYearMonthDate are dropped here.
     */
    internal val time_format = "yyyy-MM"
    internal var school: SchoolDTO? by UserAuthByStudentSchoolDelegate(null, this)
    internal var major: MajorDTO? by UserAuthByStudentMajorDelegate(null, this)

    /**
     * Assigned only from the picker callbacks after formatYearMonthDate, so it holds the first
     * instant of the chosen month.
     */
    private var startTime: Date? by UserAuthByStudentStartTimeDelegate(null, this)
    /**
     * Assigned only after formatYearMonthDate(false), so it holds the last millisecond of the
     * chosen month.
     */
    private var endTime: Date? by UserAuthByStudentEndTimeDelegate(null, this)

    /**
     * Holds the in-flight major-list request so a new tap or view destruction can cancel it.
     */
    private var majorDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.schoolNameTv.setOnClickListener {
            // The sheet hosts SchoolSelectFragment. The emitted pair's first element is the
            // hosting component, whose navigation is finished to close the sheet. The second
            // element is the chosen school.
            BaseBottomSheetNavigationDialogFragment {
                val fragment = SchoolSelectFragment()
                fragment.componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        it.first.findSafeNavController()?.finishNavigation()
                        school = it.second
                    }
                fragment
            }.show(childFragmentManager, SchoolSelectFragment::class.simpleName)
        }

        binding.majorTv.setOnClickListener {
            showMajorSelect()
        }

        binding.studyStartTv.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Opens the picker on the previous choice if there is one, otherwise on the current
            // time.
            if (startTime != null) {
                calendar.time = startTime
            }
            // The callback date is force-unwrapped, and the value is normalized to the start of
            // its month before it is stored.
            getTimePicker(applicationContext.getString(Resources.string.userauthbystudent_kt_str_0)) { date: Date?, _ ->
                startTime = date!!.formatYearMonthDate(true)
            }
                .setDate(calendar).setType(
                    booleanArrayOf(
                        true,
                        true,
                        false,
                        false,
                        false,
                        false
                    )
                )
                .build().apply {
                    applyCommonPickerStyle()
                    show()
                }
        }

        binding.studyEndTv.setOnClickListener {
            val calendar = Calendar.getInstance()
            if (endTime != null) {
                calendar.time = endTime
            }
            // The end pick is normalized to the last instant of its month. A start and end in the
            // same month then pass the order check below.
            getTimePicker(applicationContext.getString(Resources.string.userauthbystudent_kt_str_1)) { date: Date?, _ ->
                endTime = date!!.formatYearMonthDate(false)
            }
                .setDate(calendar).setType(
                    booleanArrayOf(
                        true,
                        true,
                        false,
                        false,
                        false,
                        false
                    )
                )
                .build().apply {
                    applyCommonPickerStyle()
                    show()
                }
        }

        //填写外校学生信息
        val fillSchool =
            SpannableString(applicationContext.getString(Resources.string.fragment_user_auth_by_student_text_10))
        // The span covers the whole text, so any tap on the label goes to
        // UserAuthByStudentAuthFormLinkSpan.
        fillSchool.setSpan(
            UserAuthByStudentAuthFormLinkSpan(),
            0,
            fillSchool.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, the TextView does not deliver taps to clickable spans.
        binding.fillSchoolBtn.setMovementMethod(LinkMovementMethod.getInstance())
        binding.fillSchoolBtn.setText(fillSchool)

        binding.btnSubmit.setOnClickListener {
            //校验表单
            if (RAUtils.isLegalDefault()) {
                // Checks stop at the first failure, and the failing field's hint is shown as the
                // toast.
                if (binding.nicknameEt.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.nicknameEt.hint)
                    return@setOnClickListener
                }
                // The name must be 2 to 20 characters. Each character must be a CJK unified
                // ideograph, a letter, digit, underscore or whitespace. Any other symbol rejects
                // the name.
                if (!Pattern.matches(
                        "^[\\u4e00-\\u9fa5\\w\\s]{2,20}\$",
                        binding.nicknameEt.text.toString()
                    )
                ) {
                    ToastUtils.showToast(applicationContext.getString(Resources.string.full_name_special_symbols_not_supported))
                    return@setOnClickListener
                }
                if (binding.identityCodeEt.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.identityCodeEt.hint)
                    return@setOnClickListener
                }
                // Both the 18-digit and the 15-digit ID-card forms are accepted.
                if (!RegexUtils.isIDCard18(binding.identityCodeEt.text) && !RegexUtils.isIDCard15(
                        binding.identityCodeEt.text
                    )
                ) {
                    ToastUtils.showToast(applicationContext.getString(Resources.string.userauthbystudent_kt_str_3))
                    return@setOnClickListener
                }
                if (binding.schoolNameTv.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.schoolNameTv.hint)
                    return@setOnClickListener
                }
                if (binding.majorTv.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.majorTv.hint)
                    return@setOnClickListener
                }

                // Only the label text is checked here. The force-unwraps of startTime and endTime
                // below rely on these labels staying blank until a time has been picked.
                if (binding.studyStartTv.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.studyStartTv.hint)
                    return@setOnClickListener
                }

                if (binding.studyEndTv.text.isNullOrBlank()) {
                    ToastUtils.showToast(binding.studyEndTv.hint)
                    return@setOnClickListener
                }

                // compare by whole days
                if (startTime!!.time / TimeUnit.DAYS.toMillis(1) > endTime!!.time / TimeUnit.DAYS.toMillis(1)) {
                    ToastUtils.showToast(applicationContext.getString(Resources.string.userauthbystudent_kt_str_4))
                    return@setOnClickListener
                }

                val calendar = Calendar.getInstance()
                calendar.time = endTime
                val endYear = calendar.get(Calendar.YEAR)
                calendar.time = startTime
                val startYear = calendar.get(Calendar.YEAR)

                // Only calendar years are compared, not months. A start in year Y passes with an
                // end anywhere in year Y+5 and fails with any end in Y+6.
                if (endYear - startYear > 5) {
                    ToastUtils.showToast(applicationContext.getString(Resources.string.userauthbystudent_kt_str_5))
                    return@setOnClickListener
                }

                val start = startTime!!.time
                val end = endTime!!.time
                val now = System.currentTimeMillis()
                // If the current time is not inside the normalized start–end range, a notice
                // dialog is shown and the form is not submitted.
                if (start > now || now > end) {
                    val fragment = NoticeDialogFragment.newInstance(
                        NoticeInfo(
                            applicationContext.getString(Resources.string.userauthbystudent_kt_text_0),
                            Resources.drawable.ic_auth_fail,
                            applicationContext.getString(Resources.string.userauthbystudent_kt_str_6)
                        )
                    )
                    fragment.componentObservable.subscribe(UserAuthByStudentDialogResultDismisser)
                    fragment.show(childFragmentManager, NoticeDialogFragment::class.java.name)
                    return@setOnClickListener
                }

                // school and major are sent as the ids of the selected objects. The dates are
                // reduced to year-month strings.
                val dto = AuthRequestDTO().apply {
                    this.type = AuthType.STUDENT
                    this.name = binding.nicknameEt.text.toString()
                    this.identityCard = binding.identityCodeEt.text.toString()
                    this.school = this@UserAuthByStudent.school?.id
                    this.major = this@UserAuthByStudent.major?.id
                    this.entranceTime =
                        DateUtils.format(time_format, startTime?.time ?: 0L)
                    this.graduationTime =
                        DateUtils.format(time_format, endTime?.time ?: 0L)
                }
                // The DTO is only passed forward; submission happens in the next fragment.
                findSafeNavController()?.navigation(
                    UserAuthSendEmailFragment.newInstance(
                        dto
                    )
                )


            }
        }
    }

    /**
     * For start, the result is the 1st at 00:00:00.000. For end, the date is moved to the 1st, one
     * month is added and one day is subtracted, which gives the month's last day. That day is then
     * set to 23:59:59.999. So any pick in February of a non-leap year becomes the 28th at
     * 23:59:59.999.
     */
    private fun Date.formatYearMonthDate(start: Boolean): Date {
        return Calendar.getInstance().apply {
            time = this@formatYearMonthDate
            if (start) {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            } else {
                set(Calendar.DAY_OF_MONTH, 1)
                // Going through the 1st before adding the month avoids rolling past a short month
                // when the picked day is 29 to 31.
                add(Calendar.MONTH, 1)
                add(Calendar.DAY_OF_MONTH, -1)
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }
        }.time
    }


    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    override fun onDestroyView() {
        // Cancels a pending major request so its subscriber does not build a picker or read
        // binding after the view is gone.
        majorDisposable?.dispose()
        majorDisposable = null
        super.onDestroyView()
    }

    private fun showMajorSelect() {
        // Cancels any earlier request, so repeated taps produce at most one picker.
        majorDisposable?.dispose()
        // The cache age is 10 days in milliseconds, 864,000,000.
        majorDisposable = apiService(AuthApiService::class.java).getSchoolMajorList(CacheType.ifCache, 10 * 24 * 60 * 60 * 1000L)
            .map(HttpResultFunction())
            .map(UserAuthByStudentMajorListMapper)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorIgnoreNetFilter
                )
            )
            .subscribe {
                // Names map back to MajorDTOs, with a null name stored as "". If two majors share
                // a name, the map keeps the later one while the list still shows both.
                val maps = it.associateBy { it.name ?: "" }
                val lists = it.map { StringPickerViewData(it.name ?: "") }
                // The listener receives both the name map and the displayed list, so the selected
                // row can be turned back into a MajorDTO.
                getOptionPicker(
                    applicationContext.getString(Resources.string.userauthbystudent_kt_str_7),
                    UserAuthByStudentMajorSelectListener(this@UserAuthByStudent, maps, lists)
                )
                    .build<StringPickerViewData>()
                    .apply {
                        applyCommonPickerStyle()
                        setPicker(lists)
                        show()
                    }
            }
    }

    /**
     * Shared builder setup for option pickers: the context, the listener, the title and the common
     * style. Callers then build the picker and show it.
     */
    private fun getOptionPicker(title: String, listener: OnOptionsSelectListener): OptionsPickerBuilder {
        return OptionsPickerBuilder(requireContext(), listener).setTitleText(title)
            .applyCommonPickerStyle()
    }

    /**
     * Same setup for time pickers. Callers still set the initial date and the visible columns
     * before building.
     */
    private fun getTimePicker(title: String, listener: OnTimeSelectListener): TimePickerBuilder {
        return TimePickerBuilder(requireContext(), listener).setTitleText(title)
            .applyCommonPickerStyle()
    }
}
