package com.next.space.cflow.arch.activity

import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.ActivityNavigationBinding
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.fragment.navigation.NavigationContainer
import com.zenrorel.arch.fragment.navigation.impl.ActivityNavController

/**
 * An activity whose screens are fragments pushed on one navigation stack, inside the responsive
 * content layout of activity_navigation.
 */
open class BaseNavigationActivity : BaseActivity(R.layout.activity_navigation), NavigationContainer {

    protected val binding: ActivityNavigationBinding by viewBinding(ActivityNavigationBinding::bind)

    /**
     * Created on first use, by [onCreateNavController].
     */
    @get:JvmName("navControllerValue")
    val navController: INavigationController by lazy { onCreateNavController() }

    /**
     * The stack's controller; subclasses may return one that, for example, does more when the
     * last screen closes.
     */
    protected open fun onCreateNavController(): INavigationController = ActivityNavController(this)

    fun getNavController(): INavigationController = navController

    override fun getNavigationController(): INavigationController = navController
}
