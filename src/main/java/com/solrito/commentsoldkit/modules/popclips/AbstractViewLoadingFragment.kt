package com.solrito.commentsoldkit.modules.popclips

import androidx.viewbinding.ViewBinding
import com.solrito.commentsoldkit.modules.base.BaseFragment
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.base.State

// The PopClips screens' fragment base: the app's BaseFragment (binding, state rendering) under the name they use
abstract class AbstractViewLoadingFragment<VB : ViewBinding, S : State, VM : BaseViewModel<S>> : BaseFragment<VB, S, VM>()
