/*
 * Shows one text passed in at creation: newInstance stores it in the arguments under MESSAGE, and
 * onViewCreated reads it back into the message TextView, so the text survives the fragment being
 * recreated.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.R

// A confirmation with the message of what went through (an order, a waitlist authorization)
class CheckoutSucceededFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_checkout_succeeded, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is created without newInstance, the arguments are null and the TextView
        // is given null, which shows as empty.
        view.findViewById<TextView>(R.id.checkout_succeeded_message).text = arguments?.getString(MESSAGE)
    }

    companion object {
        private const val MESSAGE = "message"

        fun newInstance(message: String): CheckoutSucceededFragment =
            CheckoutSucceededFragment().apply { arguments = Bundle().apply { putString(MESSAGE, message) } }
    }
}
