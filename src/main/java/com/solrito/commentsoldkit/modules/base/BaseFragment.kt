/*
 * A base fragment that inflates a view binding and calls initView once the view exists. It then
 * passes each state the view model emits to render while the view is at least started.
 */
package com.solrito.commentsoldkit.modules.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewBinding, S : State, VM : BaseViewModel<S>> : Fragment() {

    abstract val viewModel: VM

    private var viewBinding: VB? = null
    /**
     * Set in onCreateView; reading it before then throws a NullPointerException.
     */
    val binding: VB
        get() = viewBinding!!

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun render(state: S)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view stops and restarts it on start.
            // StateFlow hands its current value to each new collector, so render gets the latest
            // state after every restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(it) }
            }
        }
    }

    fun showProgressBar(show: Boolean, progress: View) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The OK button runs positiveButtonCallback when one is given and otherwise only dismisses.
     * requireContext throws if the fragment is not attached.
     */
    fun showErrorDialog(title: String, message: String?, positiveButtonCallback: (() -> Unit)? = null) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> positiveButtonCallback?.invoke() }
            .show()
    }
}
