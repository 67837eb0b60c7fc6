package com.solrito.commentsoldkit.modules.categories

import com.solrito.commentsoldkit.modules.base.BaseFragment

// The category screen's base under the name it uses: the app's view-binding fragment that renders its view model's state
typealias BaseStateViewBindingFragment<VB, S, VM> = BaseFragment<VB, S, VM>
