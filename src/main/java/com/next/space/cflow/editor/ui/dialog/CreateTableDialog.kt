/*
 * Bottom sheet that lists every CreateTableType and reports the tapped one as the component
 * result. show() creates and displays it with a tag built from the class name. onViewCreated then
 * attaches the adapter, whose lazy setup fills the list and registers the click listener.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCreateTableBinding

class CreateTableDialog : BaseBottomDialogFragment<Any>(R.layout.dialog_create_table) {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    val binding by viewBinding(DialogCreateTableBinding::bind)

    val adapter by lazy {
        CreateTableAdapter().apply {
            // values() yields the constants in declaration order, so TABLE is shown first and FORM
            // last.
            bindData(true,CreateTableType.values().toList())
            setOnItemClickListener{_,_,_,_,item->
                setComponentResult(item)
            }
        }
    }

    companion object {
        fun show(manager: FragmentManager): CreateTableDialog {
            return CreateTableDialog().also {
                it.show(manager, CreateTableDialog::class.toString())
            }
        }
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        setWindowDimAmount(0.0f)
        binding.blockList.adapter = adapter
    }

}
