/*
 * Fills a text field with the order notes held in the shared BagViewModel and reports the page
 * view. On save it trims the text, hands it to updateOrderNotes and closes the screen without
 * waiting for any result.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R

// The shopper's notes for the order, kept on the device until the order is placed
class OrderNotesFragment : Fragment() {

    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_notes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.freshpaintService.viewOrderNotes()
        // The field is filled once from currentState just after this call, and nothing below
        // refills it when state changes later.
        viewModel.getOrderNotes()
        val notes = view.findViewById<EditText>(R.id.order_notes_edit_text)
        notes.setText(viewModel.currentState.orderNotes)
        view.findViewById<Button>(R.id.order_notes_save_button).setOnClickListener {
            // Blank text is still sent, trimmed to an empty string.
            viewModel.updateOrderNotes(notes.text.toString().trim())
            findNavController().popBackStack()
        }
    }
}
