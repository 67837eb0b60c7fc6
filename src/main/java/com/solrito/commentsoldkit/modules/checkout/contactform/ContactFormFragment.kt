/*
 * Prefills and saves the checkout contact details through BagViewModel. On view creation it calls
 * freshpaintService.viewContactInfo() and fills the four fields from the signed-in user, or else
 * from the cart's customer contact. The save button checks the fields, then calls setContactInfo
 * followed by validateEmail. Results come back through state: an error text, a sign-in sheet when
 * the email already exists, or a pop back once the info is saved.
 */
package com.solrito.commentsoldkit.modules.checkout.contactform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.modules.checkout.BagViewModel
import com.solrito.commentsoldkit.modules.checkout.renderStates
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment

// The shopper's name, email and phone for the order; a guest whose email has an account is asked to sign in
class ContactFormFragment : Fragment() {

    /**
     * The view model is scoped to the nav_bag graph, so this fragment shares one instance and its
     * state with the other destinations of that graph.
     */
    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_contact_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.freshpaintService.viewContactInfo()
        val firstName = view.findViewById<EditText>(R.id.contact_first_name_edit_text)
        val lastName = view.findViewById<EditText>(R.id.contact_last_name_edit_text)
        val email = view.findViewById<EditText>(R.id.contact_email_edit_text)
        val phone = view.findViewById<EditText>(R.id.contact_phone_edit_text)
        val error = view.findViewById<TextView>(R.id.contact_error_text)
        val user = viewModel.currentState.currentUser
        val contact = (viewModel.currentState.cart as? CSDropShipCart)?.customer?.contactInformation
        // Each field prefers the user's value and falls back to the contact field by field. A
        // contact name splits at its first space: "A B C" gives "A" and "B C", while "A" gives "A"
        // and an empty last name.
        firstName.setText(user?.firstName ?: contact?.name?.substringBefore(" "))
        lastName.setText(user?.lastName ?: contact?.name?.substringAfter(" ", ""))
        email.setText(user?.email ?: contact?.email)
        phone.setText(user?.phoneNumber ?: contact?.phoneNumber)
        view.findViewById<Button>(R.id.contact_save_button).setOnClickListener {
            val values = listOf(firstName, lastName, email, phone).map { it.text.toString().trim() }
            // Only first name, last name and email are required; an empty phone is allowed and is
            // then sent as null.
            if (values.take(3).any { it.isEmpty() }) {
                error.setText(R.string.contact_fields_required)
                return@setOnClickListener
            }
            val phoneNumber = values[3].ifEmpty { null }
            viewModel.setContactInfo(values[2], values[0], values[1], phoneNumber)
            viewModel.validateEmail(values[2], values[0], values[1], phoneNumber)
        }
        renderStates(viewModel.state) { state ->
            state.error?.getContentIfNotHandled()?.let { error.text = it }
            if (state.emailExists?.getContentIfNotHandled() == true) {
                error.setText(R.string.contact_email_exists)
                SignInSheetFragment().apply { arguments = Bundle().apply { putString("fromLocation", "Checkout") } }
                    .show(parentFragmentManager, "SignIn Sheet Fragment")
            }
            if (state.contactInfoSaved?.getContentIfNotHandled() == true) findNavController().popBackStack()
        }
    }
}
