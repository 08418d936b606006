/*
 * Shows a five-page onboarding carousel that advances on its own, with an indicator under the
 * pager and a finish button that opens login. The timer lives in timerDisposable, and every path
 * goes through nextPage, which clears the old timer first, or through dispose. onResume starts the
 * timer, a touch on the pager stops it and lifting the finger starts a fresh one. The timer is
 * also passed to bindLifecycle with ON_PAUSE.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.arch.utils.getRecycleView
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.ActivityGuideBinding
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.StatusBarUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.next.space.cflow.resources.R as ResR

class GuideActivity : BaseActivity(R.layout.activity_guide) {


    private val binding: ActivityGuideBinding by viewBinding(ActivityGuideBinding::bind)

    /**
     * Holds the running auto-advance subscription, or null when none is active; only nextPage sets
     * it and dispose clears it.
     */
    var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentForWindow(this)
        StatusBarUtils.setStatusBarCustomerView(this, binding.topStatusBar)
        initView()

    }

    private fun initView() {
        // getRecycleView may return null, and then neither the touch listener nor the overscroll
        // setting is applied.
        binding.viewPager.getRecycleView()?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Stop auto-scrolling while touching, restart it on release
            setOnTouchListener { view: View, motionEvent: MotionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP restarts the timer; down, move and any other action stop it,
                    // so the pager does not jump while the user drags.
                    nextPage()
                } else {
                    dispose()
                }

                view.performClick()

                // The listener returns whatever the view's own touch handling returns, so the
                // pager keeps scrolling normally under the finger.
                view.onTouchEvent(motionEvent)

            }
        }
        binding.viewPager.adapter = GuidePageAdapter().apply {
            // Each page's title and description come from the application context; the second
            // string gets "FlowUs" as its format argument.
            bindData(
                true, listOf(
                    GuidePageEntity(
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_0),
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_1, "FlowUs"),
                        ResR.drawable.img_guide_1
                    ),
                    GuidePageEntity(
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_2),
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_3),
                        ResR.drawable.img_guide_2
                    ),
                    GuidePageEntity(
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_4),
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_5),
                        ResR.drawable.img_guide_3
                    ),
                    GuidePageEntity(
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_6),
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_7),
                        ResR.drawable.img_guide_4
                    ),
                    GuidePageEntity(
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_8),
                        com.zenrorel.application.getApplicationContext().getString(ResR.string.guideactivity_kt_str_9),
                        ResR.drawable.img_guide_5
                    ),
                )
            )
        }

        // The slider is 16 dp by 2 dp, and setupWithViewPager ties its position to the pager.
        binding.indicatorView.apply {
            setSliderWidth((16).getDp())
            setSliderHeight((2).getDp())
            setupWithViewPager(binding.viewPager)
        }

        binding.finishBtn.setOnClickListener {
            // The guided flag is saved before login starts, and the activity itself is not
            // finished here.
            UserSpService.appGuided = true
            DRouter.build("/user/LoginActivity").start()
        }


    }

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
        // Each return to the foreground starts a fresh timer, because nextPage disposes any
        // earlier one first.
        nextPage()
    }

    // Advances to the next page every 2.5 seconds, wrapping around, until paused
    private fun nextPage() {
        // Clearing first keeps at most one interval running, even when onResume and a touch
        // release both call this.
        dispose()
        timerDisposable =
            Observable.interval(2500, 2500, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread(),
                false
            ).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
                .subscribe {
                    // With five pages and item 4 showing, (4 + 1) % 5 gives 0, so it wraps to the
                    // first page; with no adapter the divisor is 1 and the index is always 0.
                    val index = (binding.viewPager.currentItem + 1) % (binding.viewPager.adapter?.itemCount?:1)
                    binding.viewPager.setCurrentItem(index, true)
                }
    }


    private fun dispose() {
        // The isDisposed check skips disposing twice, and the null reset marks that no timer is
        // running.
        timerDisposable?.takeIf { !it.isDisposed }?.dispose()
        timerDisposable = null
    }

}
