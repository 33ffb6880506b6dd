/*
 * Shows the profile-image step of registration, rendering state from ProfileImageViewModel and
 * passing taps back to it. The view model observes the fragment's lifecycle, and its three
 * LiveData streams set the top padding, tint the placeholder image and switch the screen over once
 * a picture arrives. The add and change buttons share one view-model call, and the finish button
 * confirms.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ProfileImageBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.ProfileImageViewModel

class ProfileImageFragment : BaseFragment<ProfileImageBinding>() {

    /**
     * Built without locking, so it must first be read on the main thread; ViewModelProvider(this)
     * scopes it to this fragment.
     */
    private val viewModel: ProfileImageViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ProfileImageViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProfileImageBinding.inflate(inflater, container, false)
        // Registered on the fragment's lifecycle, not viewLifecycleOwner, so the view model
        // follows the fragment across view re-creation.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
        setupClickListeners()
    }

    private fun setupObservers() {
        viewModel.apply {
            topPaddingLiveData.observe(viewLifecycleOwner) { padding ->
                binding.root.setPadding(0, padding, 0, 0)
            }
            // SRC_IN paints the colour only where the drawable is opaque, and the same tinted
            // drawable then also becomes the view's background.
            tertiaryColourLiveData.observe(viewLifecycleOwner) { color ->
                binding.profileImage.drawable.setColorFilter(
                    PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                )
                binding.profileImage.drawable.alpha = PROFILE_IMAGE_ALPHA
                binding.profileImage.background = binding.profileImage.drawable
            }
            // Any emitted bitmap moves the screen to its confirmed state; nothing here ever
            // switches back to the add prompt.
            imageLiveData.observe(viewLifecycleOwner) { image ->
                binding.profileTitle.visibility = View.GONE
                binding.profileDescription.visibility = View.GONE
                binding.thumbsUp.visibility = View.VISIBLE
                binding.lookingGood.visibility = View.VISIBLE

                binding.profileImage.setImageBitmap(image)
                binding.profileAddImage.visibility = View.GONE
                binding.profileChangeImage.visibility = View.VISIBLE
            }
        }
    }

    private fun setupClickListeners() {
        binding.apply {
            profileChangeImage.setOnClickListener { viewModel.onAddImageClicked() }
            profileAddImage.setOnClickListener { viewModel.onAddImageClicked() }
            profileImageFinish.setOnClickListener { viewModel.onConfirmClicked() }
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.profileImageScreen)
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE

    companion object {
        const val FRAGMENT_TAG = "ProfileImageFragment"
        /**
         * Drawable alpha runs from 0 to 255, so 0x99 (153) leaves the placeholder about 60%
         * opaque.
         */
        private const val PROFILE_IMAGE_ALPHA = 0x99
    }
}
