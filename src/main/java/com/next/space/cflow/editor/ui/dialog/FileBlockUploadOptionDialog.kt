/*
 * Reuses the image upload option dialog unchanged except for the first two option labels, which
 * are overwritten after the parent's initView has run.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

class FileBlockUploadOptionDialog:ImageBlockUploadOptionDialog() {

    override fun initView(){
        super.initView()
        binding.option1.text = applicationContext.getString(R.string.dialog_create_type_text_1)
        binding.option2.text = applicationContext.getString(R.string.fileblockuploadoptiondialog_kt_str_1)
    }

}
