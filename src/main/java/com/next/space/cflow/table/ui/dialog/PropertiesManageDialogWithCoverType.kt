/*
 * Lets the user edit how a card-based collection view draws its cards (cover source, orientation,
 * size, image fit, property-name display) and which properties are visible. updateData copies the
 * view's saved format into local fields and fills in defaults for missing values. onCreateMenus
 * builds the setting rows, and onCreateMenuHolder draws each row by its menuStyle. The holders,
 * switches and cover picker change only those local fields. Nothing is written until the header
 * action button is tapped; it sends every field to TableRepository in one multi-field update and
 * may complete onboarding guide tasks.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams

import com.next.space.block.model.table.BoardCardSize
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.OrientationType
import com.next.space.block.model.table.ScaleType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog.Menu
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog.MenuHolder
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.DialogHeaderBoardPropertiesManageBinding
import com.next.space.cflow.editor.databinding.ItemBoardPropertyManageCardSizeBinding
import com.next.space.cflow.editor.databinding.ItemBoardPropertyManageCardTypeBinding
import com.next.space.cflow.editor.databinding.LayoutBoardGroupManageSubHeaderBinding
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.*
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.tablelayout.getIcon
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.functions.Consumer

/**
 * Adds card-appearance rows ahead of the property list it inherits from
 * CollectionViewPropertiesManageDialog. It also changes the title property's forced visibility
 * depending on whether a cover is set.
 */
open class PropertiesManageDialogWithCoverType(tableVO: TableVO) :
    CollectionViewPropertiesManageDialog(tableVO = tableVO) {

    companion object {
        val TAG = PropertiesManageDialogWithCoverType::class.simpleName
    }

    /**
     * Schema column id used as the cover image when coverType is FILE_PROPERTY, or null when none
     * is set. BoardCardTypeHolder reads it for the row label, and the header action saves it.
     */
    var coverPropertyId: String? = null
    /**
     * Kept equal to coverType != NONE, both in updateData and in the cover picker callback.
     * getPropertyForceVisibility reads it to decide whether the title may be hidden.
     */
    var hasCover = false
    /**
     * Number of rows before the first property row. It is set at the end of onCreateMenus and
     * stays 0 until then.
     */
    private var propertyOffset = 0

    /**
     * Assigned in updateData, so the holders and the header action must not read it before
     * updateData has run.
     */
    internal lateinit var coverType: BoardCoverType
    private lateinit var cardOrientation: OrientationType
    private lateinit var cardSize: BoardCardSize
    /**
     * True only when the saved cover aspect is ScaleType.CONTAIN. Any other aspect, or none, reads
     * as false and is saved back as COVER.
     */
    private var coverFitImage: Boolean = false
    private var showPropertyName: Boolean = true

    /**
     * Kept so renderCardHeader can redraw the header after the cover type changes. It is null
     * until onCreateHeaderView runs.
     */
    private var headerBinding: DialogHeaderBoardPropertiesManageBinding? = null

    /**
     * Local fields are assigned before delegating to super.updateData, so the base handling of the
     * new tableVO runs with this view's card settings already set. A view with no stored cover
     * type gets PAGE_COVER, so hasCover starts true; only an explicit NONE gives false.
     */
    override fun updateData(tableVO: TableVO) {
        coverType = tableVO.collectionView.getCurrentCoverType()
            ?: BoardCoverType.PAGE_COVER
        cardOrientation = tableVO.collectionView.getCurrentOrientationType()
            ?: OrientationType.HORIZONTAL
        cardSize = tableVO.collectionView.getCurrentCardSize()
            ?: BoardCardSize.MEDIUM
        coverPropertyId = tableVO.collectionView.getCurrentCoverProperty()
        coverFitImage = tableVO.collectionView.getCurrentCoverAspect() == ScaleType.CONTAIN
        // A missing show-property-name setting counts as shown.
        showPropertyName = tableVO.collectionView.getCurrentShowPropertyName() ?: true
        hasCover = coverType != BoardCoverType.NONE

        super.updateData(tableVO)
    }

    /**
     * Lets the base class map adapter positions past the setting rows to the property list.
     */
    override val propertyItemOffset: Int
        get() = propertyOffset

    override fun onCreateMenus() {
        super.onCreateMenus()
        val viewType = tableVO.collectionView.type
        // Rows added to the menu group: cover type (style 2), orientation (style 4), card size
        // (style 3, not for gallery), the image-fit switch, and the show-name switch (board and
        // gallery only). A board view gets 5 rows and a gallery gets 4.
        val list = buildList {
            add(
                Menu(
                    text = getApplicationContext().getString(R.string.item_board_property_manage_card_type_text_0),
                    menuStyle = 2
                )
            )
            add(
                Menu(
                    text = getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_2),
                    menuStyle = 4
                )
            )
            if (viewType != ViewType.GALLERY) {
                add(
                    Menu(
                        text = getApplicationContext().getString(R.string.item_board_property_manage_card_size_text_0),
                        menuStyle = 3
                    )
                )
            }
            // Each switch row flips its local flag and calls updateMenus to redraw its on/off
            // icon. The change is saved only by the header button.
            add(
                Menu(
                    text = getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_4),
                    suffixDrawable = if (coverFitImage) DrawableInSkin(R.drawable.ic_switch_on) else DrawableInSkin(
                        R.drawable.ic_switch_off
                    ),
                    onClickLister = {
                        coverFitImage = !coverFitImage
                        updateMenus()
                    }
                )
            )
            if (listOf(ViewType.BOARD, ViewType.GALLERY).contains(viewType)) {
                add(
                    Menu(
                        text = getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_5),
                        suffixDrawable = if (showPropertyName) DrawableInSkin(R.drawable.ic_switch_on) else DrawableInSkin(
                            R.drawable.ic_switch_off
                        ),
                        onClickLister = {
                            showPropertyName = !showPropertyName
                            updateMenus()
                        }
                    )
                )
            }
        }.apply { addMenuGroupItems(this) }


        // The style-1 row heads the property section and is drawn by BoardPropertyGroupHeader with
        // its hide/show-all button.
        addMenu(
            Menu(
                text = getApplicationContext().getString(R.string.dialog_table_property_edit_text_2),
                menuStyle = 1
            )
        )
        // The grouped rows plus the section header row. For a board view that is 5 + 1 = 6; for a
        // gallery, 4 + 1 = 5.
        propertyOffset = list.size + 1
    }

    /**
     * Maps the menuStyle values used in onCreateMenus to holders. Style 0 and any other value fall
     * back to the base holder.
     */
    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return when (viewType) {
            1 -> BoardPropertyGroupHeader(parent)
            2 -> BoardCardTypeHolder(parent)
            3 -> BoardCardSizeHolder(parent)
            4 -> BoardCardStyleHolder(parent)
            else -> super.onCreateMenuHolder(parent, viewType)
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        headerBinding =
            DialogHeaderBoardPropertiesManageBinding.inflate(parent.layoutInflater, parent, false)
        // Fills the freshly inflated binding before it is handed back as the header view.
        renderCardHeader()
        return headerBinding!!.root
    }

    /**
     * Draws the view icon and name and binds the action button. It runs when the header is created
     * and again from the cover picker callback.
     */
    private fun renderCardHeader() {
        headerBinding!!.apply {
            val viewType = tableVO.collectionView.type
            tableViewIcon.setImageDrawable(viewType.getIcon())
            tableViewName.text = tableVO.collectionView.getDisplayName()
            // On each throttled click, every format field name is looked up first. If any lookup
            // is null, the click does nothing and the dialog stays open.
            btnAction.clicksThrottle().subscribe {
                val currentCoverTypeFieldName =
                    tableVO.collectionView.getCurrentCoverTypeFieldName() ?: return@subscribe
                val currentCardSizeFieldName =
                    tableVO.collectionView.getCurrentCardSizeFieldName() ?: return@subscribe
                val currentCardOrientationFieldName =
                    tableVO.collectionView.getCurrentCardOrientationFieldName() ?: return@subscribe
                val currentCoverPropertyFieldName =
                    tableVO.collectionView.getCurrentCoverPropertyFieldName() ?: return@subscribe
                val currentPropertyFieldName =
                    tableVO.collectionView.getCurrentPropertyFieldName() ?: return@subscribe
                val currentCoverAspectFieldName =
                    tableVO.collectionView.getCurrentCoverAspectFieldName() ?: return@subscribe
                val currentShowPropertyNameFieldName =
                    tableVO.collectionView.getCurrentShowPropertyNameFieldName() ?: return@subscribe
                // The dialog closes before the write is issued. Update errors are shown centered
                // through UIErrorTransformer; the Boolean result is otherwise unused.
                dismissAllowingStateLoss()

                val table = tableVO.collectionView.uuid!!
                // All seven settings go in one call. A null coverPropertyId is written as an empty
                // string, and coverFitImage is mapped back to CONTAIN or COVER.
                TableRepository.updateTableViewFormatMultiFields(
                    table,
                    currentCoverTypeFieldName to coverType,
                    currentCardSizeFieldName to cardSize,
                    currentCardOrientationFieldName to cardOrientation,
                    currentCoverPropertyFieldName to (coverPropertyId ?: ""),
                    currentPropertyFieldName to properties,
                    currentCoverAspectFieldName to (if (coverFitImage) ScaleType.CONTAIN else ScaleType.COVER),
                    currentShowPropertyNameFieldName to showPropertyName,
                ).compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()

                // Guide tasks: a board with any cover completes the first-time board guide, and a
                // gallery completes the other task id only when its cover is PAGE_COVER.
                if (viewType == ViewType.BOARD && coverType != BoardCoverType.NONE) {
                    GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_BOARD_VIEW)
                } else if (viewType == ViewType.GALLERY && coverType == BoardCoverType.PAGE_COVER) {
                    GuideHelper.complete("4567bedd-c092-4d37-9db2-6d81dd4a82d7")
                }
            }
        }
    }

    /**
     * With a cover, the title gets no forced value (null), so the user can toggle it. Without one,
     * it is forced visible (true). Other properties keep the base result.
     */
    override fun getPropertyForceVisibility(propertyDTO: TablePropertyDTO): Boolean? {
        val result = super.getPropertyForceVisibility(propertyDTO)
        return when (propertyDTO.property) {
            "title" -> if (hasCover) null else true
            else -> result
        }
    }

    /**
     * Segmented switch for the card size.
     */
    private inner class BoardCardSizeHolder(
        parent: ViewGroup,
        val binding: ItemBoardPropertyManageCardSizeBinding = ItemBoardPropertyManageCardSizeBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {
        override fun onBindMenu(menu: Menu) {
            setCardSize(cardSize)

        }

        /**
         * Stores targetSize in cardSize and rebuilds the switch items. Tapping an item later only
         * sets cardSize; the switch shows the choice itself, without a rebind.
         */
        private fun setCardSize(targetSize: BoardCardSize) {
            cardSize = targetSize
            binding.sizeSwitch.clearItems()
            listOf(
                BoardCardSize.LARGE to getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_7),
                BoardCardSize.MEDIUM to getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_8),
                BoardCardSize.SMALL to getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_9),
            ).forEach { (size, name) ->
                binding.sizeSwitch.addItem(value = size, text = name) {
                    cardSize = size
                }
            }
            binding.sizeSwitch.setSelected(targetSize)
        }

    }

    /**
     * Reuses the card-size layout for orientation and replaces its label with the orientation
     * text.
     */
    private inner class BoardCardStyleHolder(
        parent: ViewGroup,
        val binding: ItemBoardPropertyManageCardSizeBinding = ItemBoardPropertyManageCardSizeBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {
        override fun onBindMenu(menu: Menu) {
            cardOrientation(cardOrientation)
        }

        /**
         * Unlike setCardSize, this reads cardOrientation but does not write it. Only a tap on an
         * item changes the field.
         */
        fun cardOrientation(orientation: OrientationType) {
            binding.sizeSwitch.clearItems()
            binding.tvItemName.text =
                getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_2)
            listOf(
                OrientationType.HORIZONTAL to getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_10),
                OrientationType.VERTICAL to getApplicationContext().getString(R.string.propertiesmanagedialogwithcovertype_kt_str_11),
            ).forEach { (size, name) ->
                binding.sizeSwitch.addItem(value = size, text = name) {
                    cardOrientation = size
                }
            }
            binding.sizeSwitch.setSelected(orientation)
        }

    }

    /**
     * Shows the current cover source. For FILE_PROPERTY with a non-empty id, it uses that column's
     * type icon and name from schemaMap, both null if the column is missing. Otherwise it shows
     * the cover type's display name with no icon.
     */
    private inner class BoardCardTypeHolder(
        parent: ViewGroup,
        val binding: ItemBoardPropertyManageCardTypeBinding = ItemBoardPropertyManageCardTypeBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {
        override fun onBindMenu(menu: Menu) {
            binding.apply {
                if (coverType == BoardCoverType.FILE_PROPERTY && !coverPropertyId.isNullOrEmpty()) {
                    val columnInfo = tableVO.schemaMap[coverPropertyId]
                    tvCardPreviewType.setDrawable(columnInfo?.type?.getIconRes())
                    tvCardPreviewType.text = columnInfo?.name
                } else {
                    tvCardPreviewType.setDrawable(null)
                    tvCardPreviewType.text = coverType.getDisplayName()
                }
                // Each bind subscribes the row's throttled clicks to a new consumer that opens the
                // cover picker.
                root.clicksThrottle().subscribe(this@PropertiesManageDialogWithCoverType.BoardCardTypeClickConsumer())
            }
        }
    }

    /**
     * Chooses a guide task id by view type (gallery or not) and opens BoardCoverSelectDialog with
     * the current coverType. The picker callback stores the chosen type, recomputes hasCover,
     * redraws the rows and the header, and completes that guide task. It does not save.
     */
    private inner class BoardCardTypeClickConsumer : Consumer<Any?> {
        override fun accept(args: Any?) {
            val uuid: String = if (tableVO.collectionView.type == ViewType.GALLERY) {
                "ee691e29-4aa8-31f1-879f-894e9891b7eb"
            } else {
                "a892467f-e78d-3b43-101b-5cb37605a5c4"
            }
            PrepareDialog(BoardCoverSelectDialog(
                tableVO.collectionView,
                coverType,
                null,
                false
            ) {
                coverType = it
                hasCover = coverType != BoardCoverType.NONE
                updateMenus()
                renderCardHeader()
                GuideHelper.complete(uuid)
            })
                .setContext(context)
                .setClosable(true)
                .show()
        }
    }

    /**
     * Header of the property section, with a button that hides or shows every editable property at
     * once.
     */
    inner class BoardPropertyGroupHeader(
        parent: ViewGroup,
        val binding: LayoutBoardGroupManageSubHeaderBinding = LayoutBoardGroupManageSubHeaderBinding.inflate(
            parent.layoutInflater, parent, false
        )
    ) : MenuHolder(binding.root) {
        init {
            // Adds 12dp above and 4dp below the header row.
            binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = 12.getDp()
                this.bottomMargin = 4.getDp()
            }
        }

        override fun onBindMenu(menu: Menu) {
            binding.tvTitle.text = menu.text

            // True when at least one editable property has visible set to anything but false; null
            // counts as visible. The button label switches between two strings according to this
            // flag.
            val visible =
                properties.asSequence().filter { propertyCouldEdit(it) }.any { it.visible != false }
            binding.hideAll.text = if (visible) getApplicationContext().getString(R.string.layout_board_group_manage_sub_header_text_1)
                else getApplicationContext().getString(R.string.groupmanagedialog_kt_str_10)
            binding.hideAll.clicksThrottle().subscribe(HideAllClickConsumer(visible))
        }
    }

    /**
     * Sets every editable property to the opposite of the header's flag, through the base
     * updateProperties. If any editable property was visible, all become hidden; if none was, all
     * become visible. Properties that cannot be edited are left as they are.
     */
    private inner class HideAllClickConsumer(private val visible: Boolean) : Consumer<Any?> {
        override fun accept(data: Any?) {
            updateProperties { property ->
                if (propertyCouldEdit(property)) {
                    property.visible = !visible
                }
            }
        }
    }
}

/**
 * The rows of this sheet give their holder type as menuStyle (see onCreateMenuHolder), their
 * trailing icon as suffixDrawable and their click handler as onClickLister; this builds the
 * BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    text: String,
    menuStyle: Int = 0,
    suffixDrawable: Drawable? = null,
    onClickLister: View.OnClickListener? = null,
): Menu = com.next.space.cflow.arch.dialog.BottomSheetMenuDialog.Menu(
    icon = null, text = text, rightIcon = suffixDrawable, type = menuStyle, onClickListener = onClickLister
)
