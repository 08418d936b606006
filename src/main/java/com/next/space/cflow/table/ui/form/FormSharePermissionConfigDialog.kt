/*
 * A bottom-sheet picker for a form's share permission, with one radio-style menu row per
 * FormPermission value. Tapping a row only changes the local selection and rebuilds the rows. Done
 * hands the selection back through setComponentResult, and Close dismisses without a result. The
 * collection view is kept current from the repository, which refreshes the rows and the footer's
 * invite count. The footer shows only while INVITE is selected. It opens a cooperation sheet and
 * posts a PermissionSetListener event on RxBus once that sheet is destroyed.
 */
package com.next.space.cflow.table.ui.form

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.DialogFooterFormSharePermissionConfigBinding
import com.next.space.cflow.editor.databinding.DialogHeaderFormSharePermissionConfigBinding
import com.next.space.cflow.editor.permission.CooperationFragment
import com.next.space.cflow.editor.permission.CooperationType
import com.next.space.cflow.editor.permission.PermissionSetListener
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.getDescription
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class FormSharePermissionConfigDialog(
    private var collectionViewDTO: CollectionViewDTO,
    private var selectedPermission: FormatDTO.FormPermission,
) : BottomSheetMenuDialog() {

    private var footerBinding: DialogFooterFormSharePermissionConfigBinding? = null

    /**
     * This runs before any view exists, so the menu list is filled at construction; footerBinding
     * is still null here, so updateFooter does nothing.
     */
    init {
        updateMenus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each emission replaces collectionViewDTO, so the invite count and the parentId passed to
        // the cooperation sheet follow the latest data. Delivery is on the main thread because the
        // rows and footer are touched, and the subscription is bound to this dialog's lifecycle.
        TableRepository.observeViewChange(collectionViewDTO.uuid.orEmpty()).observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this).subscribe {
                collectionViewDTO = it
                updateMenus()
            }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderFormSharePermissionConfigBinding.inflate(parent.layoutInflater, parent, false)
        binding.btnClose.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        binding.btnDone.clicksThrottle().subscribe {
            // Only this path reports selectedPermission; closing or swiping away leaves the
            // caller's value unchanged.
            setComponentResult(selectedPermission)
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onCreateFooterView(parent: ViewGroup): View {
        footerBinding = DialogFooterFormSharePermissionConfigBinding.inflate(parent.layoutInflater, parent, false)
        footerBinding?.root?.clicksThrottle()?.subscribe {
            // A fresh cooperation sheet is built on every footer tap.
            val cooperationFragment = BaseBottomSheetNavigationDialogFragment {
                CooperationFragment.newInstance(collectionViewDTO.parentId, CooperationType.FORM_WRITE)
            }

            val lifecycle = cooperationFragment.lifecycle
            // If the sheet is already destroyed, the event is posted at once on the main thread.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    RxBus.postEvent(PermissionSetListener())
                }
            } else {
                // The coroutine never resumes normally; it ends only when the lifecycle scope is
                // cancelled. The finally block posts the event only if that cancellation came from
                // the sheet reaching DESTROYED.
                lifecycle.coroutineScope.launch {
                    // Suspends until the fragment's lifecycle scope is cancelled
                    try {
                        awaitCancellation()
                    } finally {
                        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                            RxBus.postEvent(PermissionSetListener())
                        }
                    }
                }
            }

            cooperationFragment.show(parentFragmentManager, null)
        }
        updateFooter()
        // Non-null here because footerBinding was assigned above.
        return footerBinding?.root!!
    }

    private fun updateFooter() {
        footerBinding?.let {
            if (selectedPermission == FormatDTO.FormPermission.INVITE) {
                it.root.makeVisible()
                // Shows how many users hold invite permissions, and 0 when the format or its list
                // is missing; three invited users show "3".
                it.tvInviteCount.text = (collectionViewDTO.format?.formInviteUserPermissions?.size ?: 0).toString()
            } else {
                it.root.makeGone()
            }
        }
    }

    private fun updateMenus() {
        // Every selection rebuilds the whole list, so exactly the row matching selectedPermission
        // gets the selected radio icon.
        this.clearMenus()
        addMenuGroupItems(FormatDTO.FormPermission.values().map { permission ->
            val selectedIcon = if (permission == selectedPermission) {
                R.drawable.ic_line_date_radio_selected
            } else {
                R.drawable.ic_line_date_radio
            }
            Menu(
                icon = DrawableInSkin(selectedIcon),
                text = permission.getDescription(),
                onClickListener = { permissionSelected ->
                    selectedPermission = permission
                    updateMenus()
                })
        })
        notifyMenusChanged()
        // The footer is refreshed after the rows so that its visibility matches the new selection;
        // for example, picking INVITE reveals it.
        updateFooter()
    }

    override fun onCreateMenuHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        return CommonMenuHolder(parent).apply {
            // Lifts the line limit so long permission descriptions wrap fully instead of being cut
            // off.
            this.binding.commonMenuItemTv.maxLines = Int.MAX_VALUE
        }
    }
}
