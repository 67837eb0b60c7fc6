/*
 * Creates a container view and, only on first creation, puts a NavHostFragment for the bag graph
 * into it as the primary navigation fragment.
 */
package com.solrito.commentsoldkit.modules.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.solrito.commentsoldkit.R

// The bag (the nav_bag graph) inside another screen, such as a bottom sheet; its arguments (coming_from) go to the graph's start
class NavGraphContainerFragment : Fragment() {

    /**
     * The container needs the nav_graph_container ID so that the transaction below can find it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.nav_graph_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the NavHostFragment itself, and
        // adding it again would stack a second host.
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment.create(R.xml.nav_bag, arguments)
            // As primary navigation fragment, the host's own back stack handles back presses
            // first.
            childFragmentManager.beginTransaction()
                .replace(R.id.nav_graph_container, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()
        }
    }
}
