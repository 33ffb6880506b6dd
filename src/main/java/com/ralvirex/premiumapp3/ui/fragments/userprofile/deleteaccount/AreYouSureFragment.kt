/*
 * Asks the user to confirm deleting their account. The reason chosen earlier arrives in the
 * arguments that newInstance sets, and it is passed on with the delete click. Keeping the account
 * and showing errors go through AreYouSureViewModel.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AreYouSureBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.AreYouSureViewModel

class AreYouSureFragment : BaseFragment<AreYouSureBinding>() {

    private val viewModel: AreYouSureViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AreYouSureViewModel::class.java]
    }

    override val fragmentTag: String = FRAGMENT_TAG
    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AreYouSureBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reason is read at click time. It is present only when the fragment was made by
        // newInstance; otherwise requireArguments or !! throws.
        binding.confirmDelete.setOnClickListener { viewModel.onDeleteClicked(requireArguments().getString(REASON)!!) }
        binding.keepAccount.setOnClickListener { viewModel.onKeepClicked() }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.error.text = it
            // Any posted value shows the error line, and nothing here hides it again.
            binding.error.visibility = View.VISIBLE
        }
    }

    companion object {
        const val FRAGMENT_TAG = "AreYouSureFragment"
        private const val REASON = "reason"

        /**
         * Use this rather than the constructor, so that the reason is kept in the arguments when
         * the fragment is recreated.
         */
        fun newInstance(reason: String) = AreYouSureFragment().apply { arguments = bundleOf(REASON to reason) }
    }
}
