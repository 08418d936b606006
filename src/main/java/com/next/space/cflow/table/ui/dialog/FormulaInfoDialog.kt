/*
 * Shows a bottom sheet that describes one formula: its title, its description, an optional syntax
 * and optional examples, with one button that closes the sheet. The syntax and example sections
 * are hidden when their text is null or empty. Example text is coloured by two regular expressions
 * run one after the other over the same string. The first marks numeric literals, the operators *,
 * =, + and -, and the keywords pi, true and false. The second marks double-quoted text.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogFormulaInfoBinding
import com.next.space.formula.entity.FormulaInfo

import java.util.regex.Pattern

class FormulaInfoDialog(private val formulaInfo: FormulaInfo) :
    BaseBottomDialogFragment<Any>(R.layout.dialog_formula_info) {

    /** The system restores a shown sheet without its formula (a recreated activity): it closes. */
    constructor() : this(FormulaInfo())

    private val binding: DialogFormulaInfoBinding by viewBinding(DialogFormulaInfoBinding::bind)
    private val codeRegVal: Pattern by lazy {
        // The lookbehind applies only to the number branch. So the 2 in x2 is skipped, while 3.5
        // in x + 3.5 is coloured along with the +.
        Pattern.compile("((?<!\\w)[\\d.]+)|[*=+-]|pi|true|false")
    }
    private val codeRegValue: Pattern by lazy {
        // At least one character must sit between the quotes, so an empty pair of quotes stays
        // uncoloured.
        Pattern.compile("\"[^\"]+\"")
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // dismissAllowingStateLoss closes the sheet even after state has been saved. The binding
        // below still runs, on the empty FormulaInfo.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        with(binding) {
            actionBtn.clicksThrottle().subscribe {
                dismiss()
            }
            funName.text = formulaInfo.title
            message.text = formulaInfo.getPreferDescription(root.context)

            if (!formulaInfo.syntax.isNullOrEmpty()) {
                syntaxTitle.makeVisible()
                syntax.makeVisible()
                syntax.text = formulaInfo.syntax
            } else {
                syntaxTitle.makeGone()
                syntax.makeGone()
            }
            val examples = formulaInfo.getPreferExamples(root.context)
            if (!examples.isNullOrEmpty()) {
                exampleTitle.makeVisible()
                exampleLayout.makeVisible()
                val spannableString = SpannableString(examples)

                var matcher = codeRegVal.matcher(examples)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(0xff9e00a2.toInt()),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // Both passes add spans to the same SpannableString, so digits inside quotes carry
                // a span from each pass.
                matcher = codeRegValue.matcher(examples)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(0xff008d00.toInt()),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }


                example.text = spannableString
            } else {
                exampleTitle.makeGone()
                exampleLayout.makeGone()
            }
        }
    }
}
