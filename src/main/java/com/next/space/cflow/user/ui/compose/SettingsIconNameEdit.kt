/*
 * A settings page for editing an icon and a name. A title bar's completion action passes the typed
 * name to onConfirm and then leaves the page. Below it, a ConstraintLayout holds a tappable icon,
 * an edit badge and a text input. Tapping the icon launches a coroutine that calls
 * selectIconAndUpload, which either picks a photo and uploads it, or runs the provider's combined
 * select-and-upload flow. On a non-null result, onTakePhoto is called first, and then a local
 * drawable replaces the photo painter.
 */
package com.next.space.cflow.user.ui.compose

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromIcon
import com.next.space.cflow.arch.activity.findAncestorWithType
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.AppTextInput
import com.next.space.cflow.resources.R
import com.next.space.kmm.widget.TitleCenter
import com.next.space.kmmui.widget.clickableSimple
import com.next.space.kmmui.widget.shapeRoundCorner12
import com.next.space.preview.previewWrapper
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirstOrNull

/**
 * Renders the page with every default: a green painter, an empty name and no-op callbacks.
 */
@Preview
@Composable
private fun preview() {
    previewWrapper {
        SettingsIconNameEdit()
    }
}


/**
 * @param onlySelectImage 只需要选择图片
 */
@Composable
fun SettingsIconNameEdit(
    photo: Painter = ColorPainter(Color.Green),
    photoShape: Shape = shapeRoundCorner12,
    onlySelectImage: Boolean = false,
    onTakePhoto: (IconDTO) -> Unit = {},
    name: String = "",
    onConfirm: (name: String) -> Unit = {}
) {
    // TextFieldValue 提供了光标控制 name提供了默认值
    val etValue = remember(name) { mutableStateOf(TextFieldValue(name)) }
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.main_color_w3)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleCenter(
            stringResource(R.string.user_edit_info),
            {},
            {
                val nav = LocalPageNavController.current
                // Keyed on onConfirm, etValue and nav so the lambda is rebuilt when any of them
                // changes. The lambda reads etValue at click time, so the latest text is
                // confirmed. The caller receives the name before navigateUp leaves the page.
                val onConfirm1 = remember(onConfirm, etValue, nav) {
                    {
                        onConfirm(etValue.value.text)
                        nav.navigateUp()
                    }
                }
                textComplete(onConfirm1)
            },
        )
        // Used by selectIconAndUpload to find the hosting activity and its fragment manager.
        val lifecycleOwner = LocalLifecycleOwnerApp.current
        val scope = rememberCoroutineScope()
        ConstraintLayout {
            val (iconImg, photoBadge, inputNameBox) = createRefs()

            // Remembered without keys, so a picked icon survives recomposition but is not cleared
            // when photo changes. While it is null, the caller's photo is shown.
            val iconInfo = remember { mutableStateOf<Drawable?>(null) }
            // rememberDrawablePainter is only reached when a drawable has been picked, so the
            // caller's painter needs no conversion.
            val iconPainter = if (iconInfo.value != null) {
                rememberDrawablePainter(iconInfo.value)
            } else photo
            // The launched work runs in the composition's scope, so it is cancelled if the page
            // leaves composition.
            val onItemClick: () -> Unit = remember(scope, lifecycleOwner, onlySelectImage, onTakePhoto) {
                {
                    scope.launch {
                        selectIconAndUpload(
                            lifecycleOwner,
                            onlySelectImage
                        )?.let {
                            onTakePhoto.invoke(it)
                            // Only the preview drawable is kept locally; the caller learns of the
                            // new icon through onTakePhoto, called first.
                            iconInfo.value = MixedIconDrawable.fromIcon(it)
                        }
                    }
                }
            }
            // The icon is shown at 70dp. The border and the clip use the same shape, so the
            // outline follows the clipped corners. The whole icon is the click target.
            Image(iconPainter, null,
                Modifier
                    .constrainAs(iconImg) {}
                    .border(1.dp, colorResource(R.color.divider_color_3), photoShape)
                    .clip(photoShape)
                    .size(70.dp)
                    .clickableSimple(onClick = onItemClick),
            )
            // The badge is pinned to the icon's bottom-end corner. ContentScale.Inside only
            // shrinks the drawable, never enlarges it, within the 24dp box.
            Image(
                painterResource(R.drawable.ic_user_icon_editable), null,
                Modifier
                    .constrainAs(photoBadge) {
                        end.linkTo(iconImg.end)
                        bottom.linkTo(iconImg.bottom)
                    }
                    .size(24.dp),
                contentScale = ContentScale.Inside
            )
            // The input sits below the icon. Storing the whole TextFieldValue keeps the cursor and
            // selection across edits.
            AppTextInput(
                modifier = Modifier
                    .constrainAs(inputNameBox) {
                        top.linkTo(iconImg.bottom)
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                value = etValue.value,
                onValueChange = {
                    etValue.value = it
                }
            )

        }
    }
}

/**
 * Returns the chosen icon, or null. Errors in either stream pass through UIErrorTransformer with
 * XXF.errorHandler before awaitFirstOrNull takes the first emitted item, or null if the stream
 * completes empty.
 */
internal suspend fun selectIconAndUpload(
    lifecycleOwner: LifecycleOwner,
    onlySelectImage: Boolean,
): IconDTO? {
    // Without a FragmentActivity ancestor no picker can be shown, so the function ends with null.
    val ac = lifecycleOwner.findAncestorWithType(FragmentActivity::class.java)
        ?: return null

    val provider = ImageUploadProvider.getInstance()
    // With onlySelectImage, only a photo is picked here and upload is chained manually; otherwise
    // the provider's own flow handles selection and upload.
    if (onlySelectImage) {
        return provider
            .selectPhoto(ac, DEFAULT_ICON_SIZE)
            .flatMap {
                // Each selected photo is uploaded as PUBLIC, and the returned ossName becomes an
                // UPLOAD icon.
                provider.uploadPhoto(it, ImageType.PUBLIC).map { uploaded -> uploadedIconMapper(uploaded) }
            }.compose(
                UIErrorTransformer(
                    XXF.errorHandler,
                    Gravity.CENTER,
                    ErrorNoFilter,
                )
            )
            .awaitFirstOrNull()
    } else {
        // This branch requires the lifecycle owner to have a fragment manager; the !! throws if it
        // is null. Delete is hidden in this flow.
        return ImageUploadProvider.getInstance()
            .selectIconAndUpload(
                lifecycleOwner.fragmentManager!!,
                DEFAULT_ICON_SIZE,
                isShowDelete = false,
                imageType = ImageType.PUBLIC
            )
            .compose(
                UIErrorTransformer(
                    XXF.errorHandler,
                    Gravity.CENTER,
                    ErrorNoFilter,
                )
            )
            .awaitFirstOrNull()
    }
}

/**
 * The icon of an uploaded picture: an UPLOAD icon whose value is the ossName the upload returned.
 */
private fun uploadedIconMapper(ossName: String): IconDTO = IconDTO().apply {
    // Marks the icon as an uploaded picture, so its value is read as an ossName.
    type = IconDTO.IconType.UPLOAD
    value = ossName
}
