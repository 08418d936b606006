package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.FragmentDrawerSideLayoutBinding

/**
 * 从 Fragment 的根视图绑定 DrawerSideFragment 的 ViewBinding。
 */
class DrawerSideFragmentViewBinder : Function1<Fragment, FragmentDrawerSideLayoutBinding> {
            /**
             * Needs the fragment view to exist; requireView throws if it is called before
             * onCreateView or after the view is destroyed.
             */
            override fun invoke(fragment: Fragment): FragmentDrawerSideLayoutBinding {
                return FragmentDrawerSideLayoutBinding.bind(fragment.requireView())
            }
        }
