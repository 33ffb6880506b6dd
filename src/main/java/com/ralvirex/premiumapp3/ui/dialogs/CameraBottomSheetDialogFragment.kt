/*
 * A bottom sheet whose three buttons share one DialogClickDispatcher that leads to
 * handleViewClick. Camera lists the apps that answer the image-capture intent, gallery opens the
 * content picker for images, and anything else closes the sheet. Both launchers are created as
 * fields, while the fragment is constructed. Both companion result handlers end in imagePicked,
 * which shrinks the bitmap so its longer side is at most 512 px, hands it on and closes the sheet.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CameraBottomSheetBinding
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.registration.RegistrationClickListener

/** Where the profile photo comes from: a camera app, the gallery, or cancel. */
@Suppress("UNCHECKED_CAST")
class CameraBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set from onCreateView until onDestroyView; showCameraApps returns early while it is null.
     */
    private var _binding: CameraBottomSheetBinding? = null

    /**
     * Registered at construction, since registerForActivityResult must be called before the
     * fragment is created.
     */
    private val takePicture = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CameraResultDispatcher(this, 0) as ActivityResultCallback<ActivityResult>
    )
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        CameraResultDispatcher(this, 1) as ActivityResultCallback<Uri?>
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CameraBottomSheetBinding.inflate(inflater, container, false)
        _binding = binding
        // All three buttons share one dispatcher; handleViewClick tells them apart by view id.
        listOf(binding.camera, binding.gallery, binding.cancel).forEach { it.setOnClickListener(DialogClickDispatcher(this, 0)) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** One row for each app that takes pictures. */
    private fun showCameraApps() {
        val binding = _binding ?: return
        val packageManager = requireContext().packageManager
        // Flags 0 return every activity that declares the capture action; each becomes one row.
        val apps = packageManager.queryIntentActivities(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0)
        // Cleared first, so pressing camera again rebuilds the rows instead of adding a second
        // copy.
        binding.cameraApps.removeAllViews()
        // With no matching app, the list holds only the no-app message.
        if (apps.isEmpty()) binding.cameraApps.addView(TextView(context).apply { setText(R.string.camera_no_app) })
        apps.forEach { info ->
            binding.cameraApps.addView(TextView(context).apply {
                text = info.loadLabel(packageManager)
                setOnClickListener(RegistrationClickListener(this@CameraBottomSheetDialogFragment, info, 1))
            })
        }
    }

    /** At registration the photo step shows the image and uploads it; elsewhere it goes up at once. */
    private fun imagePicked(image: Bitmap?) {
        // A null image does nothing and leaves the sheet open.
        image ?: return
        // The scale makes the longer side IMAGE_SIZE. A 2048×1536 image gives 0.25 and becomes
        // 512×384. A 400×300 image gives 1.28, which is at least 1, so it is kept as it is.
        val scale = IMAGE_SIZE.toFloat() / maxOf(image.width, image.height)
        val thumb = if (scale >= 1) image
        else Bitmap.createScaledBitmap(image, (image.width * scale).toInt(), (image.height * scale).toInt(), true)
        if (ServiceController.registering) EVENT_NEW_PROFILE_IMAGE(thumb) else ProfileController.sendPassengerImageData(thumb)
        // Closes the sheet without throwing even if the host's state is already saved.
        dismissAllowingStateLoss()
    }

    companion object {
        const val FRAGMENT_TAG = "CameraBottomSheetDialogFragment"
        private const val IMAGE_SIZE = 512

        @JvmStatic
        fun handleViewClick(fragment: CameraBottomSheetDialogFragment, view: View) {
            when (view.id) {
                R.id.camera -> fragment.showCameraApps()
                R.id.gallery -> fragment.pickImage.launch("image/*")
                else -> fragment.dismiss()
            }
        }

        @JvmStatic
        fun onResolveInfoClick(fragment: CameraBottomSheetDialogFragment, info: ResolveInfo, view: View) {
            // setClassName makes the intent explicit, so the chosen app opens directly, with no
            // chooser.
            fragment.takePicture.launch(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClassName(info.activityInfo.packageName, info.activityInfo.name)
            )
        }

        @JvmStatic
        fun handleActivityResult(fragment: CameraBottomSheetDialogFragment, result: ActivityResult) {
            // Without an output URI, a capture app returns a small bitmap under the "data" extra;
            // the safe cast gives null for anything else.
            @Suppress("DEPRECATION")
            if (result.resultCode == Activity.RESULT_OK) fragment.imagePicked(result.data?.extras?.get("data") as? Bitmap)
        }

        @JvmStatic
        fun handleUriResult(fragment: CameraBottomSheetDialogFragment, uri: Uri?) {
            // uri is null when the picker is backed out of.
            uri ?: return
            // openInputStream may return null, and decodeStream returns null for data it cannot
            // read; either way imagePicked gets null. use closes the stream after decoding.
            fragment.imagePicked(fragment.requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) })
        }
    }
}
