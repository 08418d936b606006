/*
 * Shows the given options in a bottom sheet and returns the id of the one the user picks. The
 * adapter is built with the dialog and fills itself with every option, so the list is complete as
 * soon as it is attached in onViewCreated. Search text narrows it after a 500 ms pause. Tapping a
 * row stores that option's id and closes the dialog at once. The action button closes it with
 * whatever id is stored at that moment.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.widget.TagColor
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCollectionFilterOptionChooseBinding
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CollectionFilterOptionChooseDialog(
    private val options: List<OptionDTO>
) : BaseBottomDialogFragment<Any>(R.layout.dialog_collection_filter_option_choose) {

    private val binding by viewBinding(DialogCollectionFilterOptionChooseBinding::bind)
    /**
     * Created along with the dialog, before any view exists; its init block loads the full options
     * list.
     */
    private val adapter: SimpleAdapter = SimpleAdapter()
    /**
     * Written only by a row tap; the action button passes on the value as it stands.
     */
    private var selectedOptionId: String = ""


    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        binding.btnAction.clicksThrottle().subscribe {
            handleFinish()
        }
        // Bursts of typing give a single update after 500 ms of quiet, delivered on the main
        // thread so notifyDataSetChanged runs on the UI thread; typing "a" then "ab" quickly
        // filters only once, by "ab".
        binding.etSearch.textChanges()
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                adapter.update(it.toString())
            }
        binding.recyclerView.adapter = adapter
    }

    /**
     * Both the action button and a row tap finish through here, so the dialog is dismissed before
     * the result is set.
     */
    private fun handleFinish() {
        dismiss()
        setComponentResult(selectedOptionId)
    }

    private inner class SimpleAdapter() : RecyclerView.Adapter<SimpleHolder>() {
        private var currentList: List<OptionDTO> = listOf()

        init {
            update()
        }

        fun update(search: String? = null) {
            // A null or empty search gives back the full list; otherwise the match is a
            // case-sensitive substring test on value, and options with a null value never match.
            // For example, "Do" keeps "Done" but not "done".
            currentList =
                (if (!search.isNullOrEmpty()) options.filter { it.value?.contains(search) == true } else options)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
            return SimpleHolder(parent)
        }

        override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
            val option = currentList[position]
            holder.bindOption(option)
            // The tap handler holds this row's option, so a tap returns the option shown at bind
            // time; a null id throws here.
            holder.tv.clicksThrottle().subscribe {
                selectedOptionId = option.id!!
                handleFinish()
            }
        }

        override fun getItemCount(): Int {
            return currentList.size
        }
    }

    /**
     * The row view is built in code: a single-line chip 24 dp high and as wide as its text, with
     * an ellipsis when the text overflows.
     */
    private class SimpleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            XXFRoundTextView(parent.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(6.dp, 0, 6.dp, 0)
                radius = 2.dp.toFloat()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                layoutParams =
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        24.dp
                    ).apply {
                        setMargins(16.dp, 8.dp, 16.dp, 8.dp)
                    }
            }
        ) {

        // Cast on first use; it holds because the constructor always passes an XXFRoundTextView as
        // itemView.
        val tv: XXFRoundTextView by lazy {
            itemView as XXFRoundTextView
        }


        fun bindOption(option: OptionDTO) {
            // Options without a color get one random color shared by text and background
            val color = option.color ?: TagColor.randomColor()
            tv.setTextColor(BaseColorList.getTagTextColor(color))
            tv.setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
            tv.text = option.value
        }
    }
}
