/*
 * Shows the new-user guide tasks with an overall progress bar. Each time the screen resumes it
 * marks one fixed activity as completed. It then pairs the user's new-user task entities with the
 * guide activity list and copies the matching activity details into each entity. From those
 * details it computes each task's percentage, fills the header and progress bar from the first
 * entity, and lists the entities that have a parentId. Tasks that reach 100% while their detail is
 * not yet COMPLETED are marked completed on screen and reported. Tapping a row opens
 * TyroWorkoutDetailsFragment with that entity.
 */
package com.next.space.cflow.user.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentNewUserTaskListBinding
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.adapter.NewUserTaskAdapter
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.utils.getDp
import androidx.lifecycle.Lifecycle
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.widget.SkinCompatTextView

class NewUserTaskListFragment :
    BaseFragment<Unit>(R.layout.fragment_new_user_task_list) {
    private val binding : FragmentNewUserTaskListBinding by viewBinding(FragmentNewUserTaskListBinding::bind)
    /**
     * Assigned in onViewCreated, which runs before onResume calls initData and sets its text.
     */
    private lateinit var mHeadView: TextView
    private val mNewUserTaskAdapter = NewUserTaskAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBarLeftBtn(binding.titleBar)
        // Matches the 0–100 percentage scale that initListData writes into taskProgress.
        binding.taskTotalProgress.max = 100
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        mHeadView = createHeadView()
        // The header row comes first, and the task rows follow it; indices into
        // mNewUserTaskAdapter.data count from that adapter's own first row.
        binding.recyclerView.adapter = ConcatAdapter(XXFViewAdapter(mHeadView), mNewUserTaskAdapter)
        // A transparent rectangle 20dp tall, so the divider only adds vertical spacing between
        // rows.
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0)
                setSize(0, getDp(20))
            })
        })
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        mNewUserTaskAdapter.setOnItemClickListener { _, _, _, _, bean ->
            val bundle = Bundle().apply {
                // The clicked entity travels to the detail screen as a Serializable under the key
                // "activity".
                putSerializable("activity", bean)
            }
            val targetFragment = TyroWorkoutDetailsFragment().apply {
                arguments = bundle
            }
            findSafeNavController()?.navigation(targetFragment)
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets progress changed on the detail screen show up when the
        // user returns.
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        onCompletedLoginTask()
        // zip waits for one item from each source, then merges them in initListData on the io
        // scheduler, off the main thread.
        Observable.zip(UserRepository.getNewUserActivity(), EditorProvider.getInstance().getAllActivityList(ActivityDetailDTO.ActivityState.ALL, ActivityDetailDTO.ActivityType.GUIDE)){ t1, t2 ->
            initListData(t1, t2)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
        .subscribe {
            // An empty result leaves the header text and progress bar as they were.
            if(it.isEmpty()) return@subscribe
            // Only the first entity's progress picks the header text and fills the bar; exactly
            // 100 selects text_1.
            if(it.first().taskProgress != 100){
                mHeadView.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.newusertasklistfragment_kt_text_0)
            }else{
                mHeadView.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.newusertasklistfragment_kt_text_1)
            }
            binding.taskTotalProgress.progress = it.first().taskProgress
            // Entities with a null or empty parentId are kept out of the list shown.
            mNewUserTaskAdapter.bindData(true, it.filter {
                !it.parentId.isNullOrEmpty()
            }.toMutableList())
            onActivityCompleted(it)
        }
    }
    /**
     * 完成某个任务
     */
    private fun onCompletedLoginTask(){
        // Both the result and any error of this call are ignored.
        EditorProvider.getInstance().setActivityCompleted("b7c58a5f-b2ab-4379-8171-979e979a50e5")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ result ->
            },{
            })
    }

    /**
     * 通知服务器某个任务完成了
     */
    private fun onActivityCompleted(activityList: List<NewUserActivityEntity>){
        for (item in activityList){
            // A task counts as newly finished when its computed progress is 100 but its detail
            // status is not COMPLETED yet.
            if(item.taskProgress == 100 && item.activityDetail?.status != ActivityDetailDTO.ActivityState.COMPLETED){
                var activityId = item.activityDetail?.uuid
                // Each adapter item is cast to NewUserActivityEntity and matched by id; its detail
                // is set to COMPLETED and its row is redrawn before the report is sent.
                mNewUserTaskAdapter.data.forEachIndexed { index, any ->
                    val activity = any as NewUserActivityEntity
                    if(item.id == activity.id){
                        activity.activityDetail?.status = ActivityDetailDTO.ActivityState.COMPLETED
                        mNewUserTaskAdapter.notifyItemChanged(index)
                    }
                }
                // Without a uuid there is nothing to report, so only the local status changes.
                if(!activityId.isNullOrEmpty()){
                    EditorProvider.getInstance().setActivityCompleted(activityId ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe ({ result ->
                        },{
                        })
                }

            }
        }
    }

    private fun createHeadView(): TextView {
        val textView = SkinCompatTextView(requireContext()).apply {
            setText(getApplicationContext().getString(com.next.space.cflow.resources.R.string.newusertasklistfragment_kt_text_2))
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                XXF.getApplication().resources.getDimension(com.next.space.cflow.resources.R.dimen.C3_14px_regular)
            )
            setTextColor(ContextCompat.getColor(requireContext(),com.next.space.cflow.resources.R.color.text_color_4))
            setPadding(0,getDp(16),0,0)
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return textView
    }
    private fun initListData(
        newUserActivityList: List<NewUserActivityEntity>,
        allActivityList: ActivityDataResultDTO
    ): List<NewUserActivityEntity>{
        // Shadows the parameter with its otherList, which may be null; in that case no details get
        // merged.
        val allActivityList = allActivityList.otherList
        // 记录当前线程名
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "ThreadName=" + Thread.currentThread().name)
        }
        for (item in newUserActivityList){
            (item.subNodes?.size ?: 0).let { size ->
                val list = MutableList(size){
                    ActivityDetailDTO()
                }
                item.subActivityList = list
            }
            allActivityList?.forEach{
                // An activity whose uuid equals the entity id becomes its own detail; any other is
                // placed by its position in subNodes, and activities not listed there are skipped.
                if(item.id == it.uuid){
                    item.activityDetail = it
                }else{
                    val index = item.subNodes?.indexOf(it.uuid) ?: -1
                    if(index >= 0){
                        item.subActivityList[index] = it
                    }
                }
            }
            //进度更新
            var counter = 0
           // Placeholders whose uuid stayed null or empty are dropped; completed ones are counted
           // while toMutableList runs the sequence.
           item.subActivityList = item.subActivityList.asSequence().filter {
                !it.uuid.isNullOrEmpty()
            }.map {
                if(it.status == ActivityDetailDTO.ActivityState.COMPLETED){
                    counter++
                }
                it
            }.toMutableList()
            // Example: 2 completed out of 3 kept gives 2 * 1F / 3 * 100 = 66.67, and toInt
            // truncates it to 66.
            item.taskProgress = (counter * 1F/item.subActivityList.size *100).toInt()
        }
        // Returns the same list it was given, with each entity changed in place.
        return newUserActivityList
    }
}
