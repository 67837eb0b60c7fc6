package com.solrito.commentsoldkit.modules.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.R

// Asks a guest to sign in to go on with what they started (checkout, waitlist, favorites, ...), named by fromLocation
class SignInSheetFragment : BottomSheetDialogFragment() {

    val fromLocation: String?
        get() = arguments?.getString("fromLocation")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign_in_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.sign_in_sheet_continue_button).setOnClickListener { dismiss() }
    }
}
