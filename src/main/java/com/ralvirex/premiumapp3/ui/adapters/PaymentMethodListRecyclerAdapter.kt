/*
 * Keeps its own copy of the payment methods and binds one row per method. In WALLET mode the
 * default is marked; in HAIL_TO_APP mode the one matching hailToAppSelectedPayment is. Deletion,
 * by sideways swipe or by the delete accessibility action, goes through swipe. swipe removes the
 * row at once and then reports to onItemSwiped, and a caller that declines puts it back with
 * addPaymentMethodBack. The select action calls onItemClicked, and a tap on the card becomes a tap
 * on the row.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod

/**
 * The wallet's payment methods, one card each. A click chooses the method and a swipe to either side
 * deletes it; TalkBack users get both as actions. The default (in hail-to-app mode, the chosen one) is marked.
 */
class PaymentMethodListRecyclerAdapter(
    private val context: Context,
    private val onItemClicked: (GetPaymentMethodsContent) -> Unit,
    private val onItemSwiped: (Int, Int, GetPaymentMethodsContent) -> Unit
) : RecyclerView.Adapter<PaymentMethodListRecyclerAdapter.ViewHolder>() {

    /**
     * WALLET marks isDefault; HAIL_TO_APP marks the method matching hailToAppSelectedPayment.
     */
    enum class UiMode { WALLET, HAIL_TO_APP }

    /**
     * setPaymentMethods copies the given list into this one, and swipes and addPaymentMethodBack
     * change only this copy.
     */
    private val paymentMethods = ArrayList<GetPaymentMethodsContent>()
    private var uiMode = UiMode.WALLET
    /**
     * Compared by paymentMethodId and paymentType rather than equality; null marks no row.
     */
    private var hailToAppSelectedPayment: PaymentMethod? = null

    /**
     * No drag directions and swipes either way; onMove returning false means rows never reorder.
     */
    private val swipeHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = swipe(viewHolder.bindingAdapterPosition)
    })

    /**
     * A mode change can move the mark on any row, hence the full redraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setUiMode(mode: UiMode) {
        uiMode = mode
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPaymentMethods(list: List<GetPaymentMethodsContent>) {
        paymentMethods.clear()
        paymentMethods.addAll(list)
        notifyDataSetChanged()
    }

    /** A swiped row that was not deleted comes back where it was. */
    fun addPaymentMethodBack(position: Int, paymentMethod: GetPaymentMethodsContent) {
        // Membership uses equals, so an equal entry already present, for example after
        // setPaymentMethods reloaded it, is not added twice.
        if (paymentMethod in paymentMethods) return
        paymentMethods.add(position.coerceAtMost(paymentMethods.size), paymentMethod)
        notifyItemInserted(position)
    }

    /**
     * The selection can move between any two rows, so every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateHailToAppSelectedPayment(paymentMethod: PaymentMethod?) {
        hailToAppSelectedPayment = paymentMethod
        notifyDataSetChanged()
    }

    /**
     * The swipe helper works only once the adapter is attached to a RecyclerView, which happens
     * here.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        swipeHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount() = paymentMethods.size

    /**
     * Inflates with the adapter's context rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(this, PaymentMethodListItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(paymentMethods[position])

    /**
     * The row leaves the list before onItemSwiped runs, so the callback sees the new count.
     * Example: with three methods, a swipe at 1 calls onItemSwiped(2, 1, removed).
     */
    private fun swipe(position: Int) {
        val paymentMethod = paymentMethods.removeAt(position)
        notifyItemRemoved(position)
        onItemSwiped(paymentMethods.size, position, paymentMethod)
    }

    private fun isMarked(content: GetPaymentMethodsContent) = when (uiMode) {
        // A null isDefault counts as not default.
        UiMode.WALLET -> content.isDefault == true
        // A null selection marks nothing, and a match needs both id and type equal.
        UiMode.HAIL_TO_APP -> hailToAppSelectedPayment?.let {
            it.paymentMethodId == content.paymentMethodId && it.paymentType == content.paymentType
        } == true
    }

    /**
     * Holds the adapter to reach its context, isMarked and private list.
     */
    class ViewHolder(private val adapter: PaymentMethodListRecyclerAdapter, private val binding: PaymentMethodListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(content: GetPaymentMethodsContent) {
            val context = adapter.context
            binding.paymentName.text = content.paymentName
            // An expired card shows the payment_expired text in place of its description.
            binding.paymentDescription.text =
                if (content.creditCardData?.isExpired == true) context.getString(R.string.payment_expired) else content.paymentDescription
            binding.paymentDefault.visibility = if (adapter.isMarked(content)) View.VISIBLE else View.GONE
            // Listeners and accessibility actions are rebuilt on each bind because they capture
            // this row's content.
            binding.root.setOnClickListener(AdapterClickListener(adapter, content, 3))
            binding.paymentCard.setOnClickListener(PaymentMethodClickListener(binding, 0))
            ViewCompat.addAccessibilityAction(binding.root, context.getString(R.string.payment_select),
                PaymentMethodAccessibilityCommand(adapter, content, binding, 0))
            ViewCompat.addAccessibilityAction(binding.root, context.getString(R.string.payment_delete),
                PaymentMethodAccessibilityCommand(adapter, content, binding, 1))
        }

        companion object {
            /** The card's click is the row's. */
            @JvmStatic
            fun onPaymentCardClick(binding: PaymentMethodListItemBinding, view: View) {
                // performClick runs the row's own listener, so card and row taps act alike.
                binding.root.performClick()
            }

            @JvmStatic
            fun onPaymentMethodClick(adapter: PaymentMethodListRecyclerAdapter, content: GetPaymentMethodsContent, view: View) {
                adapter.onItemClicked(content)
            }

            @JvmStatic
            fun performSelectAccessibilityAction(
                adapter: PaymentMethodListRecyclerAdapter, content: GetPaymentMethodsContent,
                binding: PaymentMethodListItemBinding, view: View, arguments: AccessibilityViewCommand.CommandArguments?
            ): Boolean {
                // Always reported as handled.
                onPaymentMethodClick(adapter, content, view)
                return true
            }

            /** Deletes as a swipe does. */
            @JvmStatic
            fun performDeleteAccessibilityAction(
                adapter: PaymentMethodListRecyclerAdapter, content: GetPaymentMethodsContent,
                binding: PaymentMethodListItemBinding, view: View, arguments: AccessibilityViewCommand.CommandArguments?
            ): Boolean {
                // indexOf uses equals. A row no longer listed, for example one already swiped
                // away, makes the action return false as not performed.
                val position = adapter.paymentMethods.indexOf(content)
                if (position < 0) return false
                adapter.swipe(position)
                return true
            }
        }
    }
}
