/*
 * Shows a title and a text passed in as navigation arguments, in a toolbar and a text view; the
 * toolbar's navigation icon goes back up the graph.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.databinding.FragmentShowJsonPayloadBinding

// The JSON payload viewer of the developer settings
class ShowJsonPayloadFragment : Fragment() {

    private val args: ShowJsonPayloadFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding lives only inside this method, and nothing touches the views after they are
        // set up.
        val binding = FragmentShowJsonPayloadBinding.inflate(inflater, container, false)
        binding.jsonPayloadToolbar.title = args.title
        binding.jsonPayloadToolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.jsonPayloadText.text = args.content
        return binding.root
    }
}
