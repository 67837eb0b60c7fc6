/*
 * Shows the clips in a vertical ViewPager2, with one player fragment per clip, from the
 * activity-scoped PopClipsViewModel. initView asks for a load only when the state has no media
 * list yet, so a fragment recreated in the same activity reuses the loaded clips. render takes the
 * list event once, refreshes the pager and selects the page on screen so its products load. Each
 * swipe after that selects the new page.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentPopClipsPagerBinding
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.modules.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

// The clips, one per page, swiped upward; the empty state when the gallery has none; the close button leaves
@AndroidEntryPoint(BaseFragment::class)
class PopClipsFragment : Hilt_PopClipsFragment<FragmentPopClipsPagerBinding, PopClipsState, PopClipsViewModel>() {

    companion object {
        private const val FIRST_CLIP = "popclip"

        fun newInstance(firstClip: PCMedia?) = PopClipsFragment().apply { arguments = bundleOf(FIRST_CLIP to firstClip) }
    }

    override val viewModel: PopClipsViewModel by activityViewModels()

    /**
     * A local copy of the last list taken from the state; the adapter counts and builds pages from
     * it.
     */
    private var clips: List<PCMedia> = emptyList()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPopClipsPagerBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.vpPopclips.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.vpPopclips.adapter = ClipsAdapter()
        binding.vpPopclips.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = viewModel.selectClip(position)
        })
        binding.clipCloseButton.setOnClickListener { requireActivity().finish() }
        binding.tvEmptyStateHeading.setText(R.string.popclips_empty_heading)
        binding.tvEmptyState.setText(R.string.popclips_empty_message)
        if (viewModel.currentState.mediaList == null) {
            @Suppress("DEPRECATION")
            viewModel.loadClips(requireArguments().getParcelable(FIRST_CLIP))
        }
    }

    override fun render(state: PopClipsState) {
        state.mediaList?.getContentIfNotHandled()?.let {
            clips = it.items
            binding.vpPopclips.adapter?.notifyDataSetChanged()
            // Selects the page already showing so its products load with the new list; an empty
            // list selects nothing.
            if (clips.isNotEmpty()) viewModel.selectClip(binding.vpPopclips.currentItem)
        }
        // A null flag counts as hidden.
        binding.clEmptyState.visibility = if (state.isEmptyStateVisible == true) View.VISIBLE else View.GONE
    }

    private inner class ClipsAdapter : FragmentStateAdapter(this) {
        override fun getItemCount(): Int = clips.size

        /**
         * Each page gets its clip and position; FragmentStateAdapter calls this again when it
         * needs to rebuild a page.
         */
        override fun createFragment(position: Int): Fragment = PopClipsPlayerFragment.newInstance(clips[position], position)
    }
}
