/*
 * A bottom-sheet menu for choosing a date format and, when one was supplied, a time format.
 * Building the dialog fills the menu through updateMenus. Each row opens a picker whose choice is
 * written back into the matching field, and the menu is then rebuilt. The header's action button
 * publishes the pair (dateFormat, timeFormat) as the component result. Cancel only dismisses.
 */
package com.next.space.calendar.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.next.space.block.model.DateFormat
import com.next.space.block.model.TimeFormat
import com.next.space.cflow.arch.databinding.DialogMenuHeaderSimpleBinding
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.ResourcesUtil

/**
 * 日期时间格式设置弹窗
 */
class DateTimeFormatSettingDialog(
    dateFormat: DateFormat,
    timeFormat: TimeFormat?
) : BottomSheetMenuDialog() {

    /**
     * Current selections. Picker callbacks change them, and the action button reads them. A null
     * timeFormat hides the time row, so it stays null and comes back as null.
     */
    var dateFormat = dateFormat
    var timeFormat: TimeFormat? = timeFormat

    /**
     * Cancel dismisses without setting a result. Only the action button calls setComponentResult.
     */
    override fun onCreateHeaderView(parent: ViewGroup): View {
        val header = DialogMenuHeaderSimpleBinding.inflate(parent.layoutInflater, parent, false)
        header.title.text = applicationContext.getString(R.string.date_format_2)
        header.btnCancel.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        header.btnAction.clicksThrottle().subscribe {
            // The result is a Pair of DateFormat and nullable TimeFormat, holding the values
            // current at the moment of the click.
            setComponentResult(this.dateFormat to this.timeFormat)
            dismissAllowingStateLoss()
        }
        return header.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets FLAG_ALT_FOCUSABLE_IM on the dialog window, which changes how the window interacts
        // with the input method.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    /**
     * Rebuilds every row from the current fields. clearMenus runs first so that repeated calls,
     * from init and after each pick, replace the rows instead of adding more.
     */
    private fun updateMenus() {
        clearMenus()

        val menuItems = mutableListOf<Menu>()

        // 日期格式设置
        menuItems.add(
            Menu(
                icon = null,
                text = applicationContext.getString(R.string.date_format_2),
                rightText = getDisplayName(dateFormat),
                rightIcon = ResourcesUtil.getDrawable(
                    R.drawable.ic_menu_next_20px,
                    getDefaultSkinContext()
                ),
                onClickListener = {
                    SimpleHalfBottomPickerDialog(
                        DateFormat.values().toList(),
                        dateFormat,
                        { getDisplayName(it) }
                    ).apply {
                        // The picker's result carries the chosen value in its second element. It
                        // is cast back to DateFormat and stored, and the menu is rebuilt so the
                        // row's right text shows the new label.
                        componentObservable.subscribe {
                            dateFormat = it.second as DateFormat
                            updateMenus()
                        }
                    }.show(childFragmentManager, null)
                }
            )
        )

        // 时间格式设置
        if (timeFormat != null) {
            // This row is added only when timeFormat is non-null. A dialog built with a null time
            // format therefore shows just the date row.
            menuItems.add(
                Menu(
                    icon = null,
                    text = applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_0),
                    rightText = timeFormat?.let { getDisplayName(it) },
                    rightIcon = ResourcesUtil.getDrawable(
                        R.drawable.ic_menu_next_20px,
                        getDefaultSkinContext()
                    ),
                    onClickListener = {
                        SimpleHalfBottomPickerDialog(
                            TimeFormat.values().toList(),
                            timeFormat,
                            { it?.let { format -> getDisplayName(format) } ?: "" }
                        ).apply {
                            // This works like the date picker callback, but stores a TimeFormat.
                            componentObservable.subscribe {
                                timeFormat = it.second as TimeFormat
                                updateMenus()
                            }
                        }.show(childFragmentManager, null)
                    }
                )
            )
        }

        // 设置菜单项
        addMenuGroupItems(menuItems)
        // Runs after the rows are added so the list redraws with the rebuilt items.
        notifyMenusChanged()
    }

    /**
     * Maps each DateFormat to its label, and any constant not listed falls back to the unknown
     * string. For example, YYYY_MM_DD gives the str_1 label.
     */
    fun getDisplayName(format: DateFormat): String {
        return when (format) {
            DateFormat.LL -> applicationContext.getString(R.string.full_date)
            DateFormat.YYYY_MM_DD -> applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_1)
            DateFormat.DD_MM_YYYY -> applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_2)
            DateFormat.MM_DD_YYYY -> applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_3)
            DateFormat.RELATIVE -> applicationContext.getString(R.string.collectionviewext_kt_str_1)
            else -> applicationContext.getString(R.string.unknown)
        }
    }

    /**
     * Maps H_12 and H_24 to their labels. Any other constant shows the unknown string.
     */
    fun getDisplayName(format: TimeFormat): String {
        return when (format) {
            TimeFormat.H_12 -> applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_5)
            TimeFormat.H_24 -> applicationContext.getString(R.string.datetimeformatsettingdialog_kt_str_6)
            else -> applicationContext.getString(R.string.unknown)
        }
    }

    /**
     * Property initializers and init blocks run in textual order. The two fields above are
     * therefore already set when updateMenus reads them.
     */
    init {
        updateMenus()
    }
}
