/*
 * Shows the user's profile for editing. The fields are filled once from ProfileController when the
 * view is made, and each button sends its click, or the save button's current field values, to
 * UserProfileViewModel. The screen then follows the model's LiveData for top padding, keyboard
 * hiding, the profile picture and the error line. The sign-in methods and the add-password button
 * are set in showTitle.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UserProfileBinding
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.userprofile.UserProfileViewModel

/** The profile screen, from the side menu. */
class UserProfileFragment : BaseFragment<UserProfileBinding>() {

    private val viewModel: UserProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[UserProfileViewModel::class.java]
    }

    override val fragmentTag: String = FRAGMENT_TAG
    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = UserProfileBinding.inflate(inflater, container, false)
        // Adding the observer runs the model's onCreate, which posts the current top inset and
        // joins the bus; its onDestroy runs when this fragment is destroyed.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val countries = viewModel.settingsController.countryIds
        binding.apply {
            firstName.setText(ProfileController.firstName)
            lastName.setText(ProfileController.lastName)
            email.setText(ProfileController.userName)
            // Each entry is the country id followed by its dial code, in the same order as
            // countries, so a spinner position indexes that list directly.
            country.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
                countries.map { "$it ${viewModel.settingsController.getDialCodeFromCountryID(it)}" })
            // An id missing from the list gives indexOf -1, which coerceAtLeast turns into the
            // first entry.
            country.setSelection(countries.indexOf(ProfileController.countryId).coerceAtLeast(0))
            phone.setText(ProfileController.getTelephoneWithoutDialCode())
            marketing.isChecked = ProfileController.marketingAllowed

            profileImage.setOnClickListener { viewModel.onImageClicked() }
            addPassword.setOnClickListener { viewModel.onAddPasswordClicked() }
            deleteAccount.setOnClickListener { viewModel.onDeleteAccountClicked() }
            save.setOnClickListener {
                viewModel.onSaveClicked(
                    firstName.text.toString(), lastName.text.toString(), email.text.toString(),
                    countries.getOrNull(country.selectedItemPosition), phone.text.toString(), marketing.isChecked
                )
            }
        }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) { hideKeyboard(binding) }
        viewModel.imageLiveData.observe(viewLifecycleOwner) {
            // A null bitmap means no picture, so the placeholder drawable is shown.
            if (it != null) binding.profileImage.setImageBitmap(it) else binding.profileImage.setImageResource(R.drawable.profile_placeholder)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.error.text = it
            // A null message hides the error line so it takes no space; any text shows it.
            binding.error.visibility = if (it == null) View.GONE else View.VISIBLE
        }
    }

    /** The sign-in methods, set each time the screen shows: a password added on the screen above changes them. */
    override fun showTitle() {
        super.showTitle()
        binding.apply {
            signInMethods.text = getString(R.string.profile_sign_in_methods, viewModel.signInMethods)
            addPassword.visibility = if (ProfileController.passwordEnabled) View.GONE else View.VISIBLE
        }
    }

    companion object {
        const val FRAGMENT_TAG = "UserProfileFragment"
    }
}
