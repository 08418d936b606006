/*
 * Declares the image picking and upload service, which is found through DRouter in the same way as
 * EditorProvider; getInstance throws if no implementation is registered.
 */
package android.project.com.editor_provider

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.didi.drouter.api.DRouter
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.commons.CropConfig

import io.reactivex.rxjava3.core.Observable

interface ImageUploadProvider {
    companion object {
        fun getInstance(): ImageUploadProvider{
            return DRouter.build(ImageUploadProvider::class.java).getService()!!
        }
    }
    /**
     * anchorView is optional and a null cropConfig picks without cropping; the result arrives as an
     * Observable<String>.
     */
    fun selectPhoto(activity: FragmentActivity, cropConfig: CropConfig?,
                    anchorView: View? = null): Observable<String>

    /**
     * Takes a local file path and one of the ImageType kinds, and returns the result as an
     * Observable of String.
     */
    fun uploadPhoto(filePath: String, imageType: ImageType): Observable<String>

    //选择表情，并自动上传
    fun selectIconAndUpload(fragmentManager: FragmentManager,cropConfig: CropConfig?,
                            selectEmoji: IconDTO = IconDTO(),isShowDelete: Boolean = true,
                            imageType: ImageType): Observable<IconDTO>
}
