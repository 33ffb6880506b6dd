/*
 * A vertical, end-aligned layout whose main button toggles a menu of up to three add-payment
 * entries and reports each tap to listener. updateFab fills items, which decides what open shows;
 * entries left out stay GONE. Opening and closing each start a new 200 ms ValueAnimator carrying
 * PopUpFabAnimationUpdater listeners: cases 0 to 4 on open, and case 5 on close. The companion's
 * static handlers map the animator's fraction onto the button's rotation, each entry's fade, and
 * the entries' rise.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ralvirex.premiumapp3.databinding.PopUpFabBinding

/** A floating add button that opens the kinds of payment method that can be added. */
class PopUpFab(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface Listener {
        fun onAddPaymentClicked()
        fun addCardClicked()
        fun addAccountClicked()
        fun addPayPalClicked()
    }

    var listener: Listener? = null

    private val binding = PopUpFabBinding.inflate(LayoutInflater.from(context), this)
    private var items = emptyList<View>()

    init {
        orientation = VERTICAL
        gravity = Gravity.END
        // onAddPaymentClicked fires on every press of the main button, whether it opens or closes
        // the menu.
        binding.popUpFabButton.setOnClickListener {
            listener?.onAddPaymentClicked()
            if (isOpen()) close() else open()
        }
        // Each entry closes the menu before telling the listener.
        binding.popUpFabCard.setOnClickListener { close(); listener?.addCardClicked() }
        binding.popUpFabAccount.setOnClickListener { close(); listener?.addAccountClicked() }
        binding.popUpFabPayPal.setOnClickListener { close(); listener?.addPayPalClicked() }
    }

    /** Which kinds the menu offers. */
    fun updateFab(isCard: Boolean, isAccount: Boolean, isPayPal: Boolean) {
        // Closing first means a menu opened with the old set never stays up; the new set appears
        // on the next open.
        close()
        // The order stays card, account, PayPal; for example, (true, false, true) gives card and
        // PayPal.
        items = listOfNotNull(
            binding.popUpFabCard.takeIf { isCard },
            binding.popUpFabAccount.takeIf { isAccount },
            binding.popUpFabPayPal.takeIf { isPayPal }
        )
    }

    /** The open menu would cover the list as it scrolls under it, so it closes. */
    fun scrollFix() = close()

    fun hide() {
        close()
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * The menu counts as open when any entry is visible, whatever items holds.
     */
    private fun isOpen() = binding.popUpFabCard.visibility == View.VISIBLE ||
            binding.popUpFabAccount.visibility == View.VISIBLE || binding.popUpFabPayPal.visibility == View.VISIBLE

    private fun open() {
        // With items empty, nothing appears but the open animation still runs.
        items.forEach { it.visibility = View.VISIBLE }
        animate(0..4)
    }

    private fun close() {
        listOf(binding.popUpFabCard, binding.popUpFabAccount, binding.popUpFabPayPal).forEach { it.visibility = View.GONE }
        // The close animation runs only while the button is turned, so closing a menu that is
        // already closed (from updateFab, hide or scrollFix) does not animate.
        if (binding.popUpFabButton.rotation != 0f) animate(5..5)
    }

    /**
     * All listeners added here share one 0-to-1 fraction over 200 ms.
     */
    private fun animate(cases: IntRange) = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        cases.forEach { addUpdateListener(PopUpFabAnimationUpdater(binding, it)) }
    }.start()

    companion object {
        @JvmStatic
        fun onOpenRotationUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            // Turns the button to 45° at the end; for example, fraction 0.5 gives 22.5°.
            binding.popUpFabButton.rotation = 45 * animator.animatedFraction
        }

        @JvmStatic
        fun onCardFadeUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            binding.popUpFabCard.alpha = animator.animatedFraction
        }

        @JvmStatic
        fun onAccountFadeUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            binding.popUpFabAccount.alpha = animator.animatedFraction
        }

        @JvmStatic
        fun onPayPalFadeUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            binding.popUpFabPayPal.alpha = animator.animatedFraction
        }

        /** The menu's entries rise into place. */
        @JvmStatic
        fun onItemsRiseUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            // Each entry starts one height below its place and ends at 0; at fraction 0.25, an
            // entry 48 px high sits 36 px lower.
            listOf(binding.popUpFabCard, binding.popUpFabAccount, binding.popUpFabPayPal)
                .forEach { it.translationY = (1 - animator.animatedFraction) * it.height }
        }

        @JvmStatic
        fun onCloseRotationUpdate(binding: PopUpFabBinding, animator: ValueAnimator) {
            // The reverse of the open turn, from 45° back to 0.
            binding.popUpFabButton.rotation = 45 * (1 - animator.animatedFraction)
        }
    }
}
