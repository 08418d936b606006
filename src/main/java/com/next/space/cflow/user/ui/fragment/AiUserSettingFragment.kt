/*
 * Shows the AI members of one workspace, as emitted by WorkspaceRepository.observerAiMembers, and
 * lets the user act on a member or go to the add-members screen. The workspace id comes from the
 * arguments that newInstance writes. Each onResume subscribes to the member stream until the next
 * pause and passes every emitted list to the adapter. Tapping a row's role or expand view opens
 * SetPermissionDialog, and the dialog's result can start deleteAiMembers for that row with a
 * progress HUD.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentAiUserSettingBinding
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.AiPermissionAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AiUserSettingFragment : BaseFragment<Unit>(R.layout.user_fragment_ai_user_setting) {

    companion object {
        /**
         * Bundle key that newInstance writes the workspace id under and spaceId reads it back
         * from.
         */
        private const val KEY_uuid = "uuid"
        fun newInstance(spaceId: String): AiUserSettingFragment {
            val fragment = AiUserSettingFragment()
            val bundle = Bundle()
            bundle.putString(KEY_uuid, spaceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val binding by viewBinding(UserFragmentAiUserSettingBinding::bind)

    /**
     * Resolved from the arguments, so it is only meaningful once newInstance has set them.
     */
    val spaceId by bindExtra<String>(KEY_uuid, "")

    /**
     * Lazy, so the click listener that captures spaceId is built on first access in onViewCreated,
     * after the arguments exist.
     */
    private val adapter: AiPermissionAdapter by lazy {
        AiPermissionAdapter().apply {
            setOnItemChildClickListener { _, _, view, _, members ->
                val id = view.id
                if (id == R.id.tv_role || id == R.id.iv_expand) {
                    // Picks the label for the dialog from the entity that matches the row type. A
                    // missing entity or an unlisted type both fall back to an empty name below;
                    // for example, a GROUP row with a null groupEntity gives null, which becomes
                    // "".
                    val name: String? = when (members.type) {
                        PermissionDTO.PermissionType.SPACE -> members.spaceEntity?.getDisplayTitle()
                        PermissionDTO.PermissionType.GROUP -> members.groupEntity?.name
                        PermissionDTO.PermissionType.USER -> members.userEntity?.getDisplayName()?.generalName
                        else -> ""
                    }
                    val dialog = SetPermissionDialog.newInstance(name ?: "")
                    dialog.componentObservable
                        .subscribe {
                            // The dialog emits a pair; when its second value is true the row is
                            // left alone and no delete is sent.
                            if(it.second){
                                return@subscribe
                            }
                            // Results come back on the main thread so the HUD transformer and the
                            // subscriber run on the UI thread; delayError is off, so an error is
                            // not held behind queued items.
                            var deleteObservable = WorkspaceRepository.deleteAiMembers(spaceId, members!!)
                                .observeOn(AndroidSchedulers.mainThread(), false)
                            // show a progress HUD on the top activity when one is available
                            getTopFragmentActivity()?.let { activity ->
                                deleteObservable = deleteObservable.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                                    setLoadingNotice("")
                                    setSuccessNotice("")
                                    setErrorNotice(null)
                                })
                            }
                            // Subscribing is what starts the delete request; the emitted value is
                            // not used here.
                            deleteObservable.subscribe {

                            }
                        }

                    // Shown through childFragmentManager, so the dialog belongs to this fragment
                    // rather than to the activity.
                    dialog.show(childFragmentManager, "setPermissionDialog")

                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        // The title text comes from the shared resources module, loaded through the application
        // context.
        binding.title.text = getApplicationContext().getString(com.next.space.cflow.resources.R
                .string.user_fragment_workspace_deatils_text_3)
        binding.recyclerView.adapter = adapter

        // Opens the add-members screen for the same workspace id.
        binding.tvSearch.clicksThrottle().subscribe {
            binding.recyclerView.isNestedScrollingEnabled = false
            findSafeNavController()?.navigation(AiUserAddMembersFragment.newInstance(spaceId))
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribed in onResume and bound to ON_PAUSE, so each resume-pause cycle holds one
        // subscription and the list is refreshed only while the fragment is resumed.
        WorkspaceRepository.observerAiMembers(spaceId)
            .observeOn(AndroidSchedulers.mainThread(),false)
            .bindLifecycle(this@AiUserSettingFragment, Lifecycle.Event.ON_PAUSE)
            .subscribe { list ->
                adapter.bindData(true, list);
            }
    }
}
