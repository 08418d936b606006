/*
 * Binds FragmentVideoBinding to the fragment's existing view; requireView throws when no view
 * exists yet.
 */
package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import com.next.space.media.databinding.FragmentVideoBinding

class VideoFragmentBindingFactory : Function1<Fragment, FragmentVideoBinding> {
    override fun invoke(fragment: Fragment): FragmentVideoBinding {
        return FragmentVideoBinding.bind(fragment.requireView())
    }
}
