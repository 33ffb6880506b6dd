package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CardViewEditTextBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.UiUtility
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Note: KoinComponent is only used to access the SettingsController.
 */
class CardViewEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
),
    View.OnFocusChangeListener, KoinComponent {

    //<editor-fold desc="Properties">
    private lateinit var binding: CardViewEditTextBinding
    private var defaultTextColour: Int = 0
    private var activeColour: Int = 0
    private var errorColour: Int = 0
    private var customTextWatcher: TextWatcher? = null
    private var animErrorShake: TranslateAnimation? = null

    private val settingsController: SettingsController by inject()
    //</editor-fold>

    //<editor-fold desc="Init methods">
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // remove any error when the text changes
            setError(null)

            // The caller's watcher runs after the error is cleared, so it sees the control in its
            // non-error state and may set a new error.
            customTextWatcher?.afterTextChanged(editable)
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
            customTextWatcher?.beforeTextChanged(charSequence, start, count, after)
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            customTextWatcher?.onTextChanged(charSequence, start, before, count)
        }
    }

    init {
        // save this controls state on rotation
        isSaveEnabled = true

        // inflate this layout over this layout
        binding = CardViewEditTextBinding.inflate(LayoutInflater.from(context), this, true)

        // set this control to listen for focus events passed to the contained edit text
        binding.editText.setOnFocusChangeListener(this)

        // add the custom text changed event handler
        binding.editText.addTextChangedListener(textWatcher)

        // get default text color
        defaultTextColour = ContextCompat.getColor(context, R.color.text_body)

        // always start hidden
        binding.passwordIcon.icon?.icon = FontAwesome.Icon.faw_eye

        // set active colour
        activeColour = when (isInEditMode) {
            // Preview mode uses a fixed colour so the lazily injected SettingsController is never
            // touched, since Koin is not available when the layout is rendered in the editor.
            true -> Color.BLUE
            false -> settingsController.getSecondaryColour()
        }

        // set error colour
        errorColour = ContextCompat.getColor(context, R.color.red)

        // instantiate error shake animation
        animErrorShake = TranslateAnimation(Animation.ABSOLUTE, -6f, Animation.ABSOLUTE, 6f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f).apply {
            // The view moves between -6 and +6 pixels horizontally. CycleInterpolator(3f) repeats
            // that swing three times within the 500 ms.
            duration = 500
            interpolator = CycleInterpolator(3f)
        }

        if (attrs != null) {
            // get xml attributes
            val attributeResource = context.obtainStyledAttributes(attrs, R.styleable.CardViewEditText)

            setHint(attributeResource.getString(R.styleable.CardViewEditText_hint))

            // -1 means the attribute is absent, so the input type from the inflated layout is
            // kept.
            val inputType = attributeResource.getInt(R.styleable.CardViewEditText_inputType, -1)

            if (inputType > -1)
                setInputType(inputType)

            // Without the attribute the keyboard action defaults to Next.
            setImeOptions(attributeResource.getInt(R.styleable.CardViewEditText_imeOptions, EditorInfo.IME_ACTION_NEXT))

            // A missing attribute gives 0, which the custom LengthFilter treats as no limit.
            setMaxTextLength(attributeResource.getInt(R.styleable.CardViewEditText_maxLength, 0))

            // The TypedArray must be recycled after reading, and nothing may be read from it
            // afterwards.
            attributeResource.recycle()
        }
    }
    //</editor-fold>

    //<editor-fold desc="Public helper methods">
    /// Provides access to the internal edit text
    fun getEditText(): EditText = binding.editText

    /// Obtains the length of the text
    fun getLength(): Int = binding.editText.length()

    /// Returns whether or not the current control is in an error state
    private val isError: Boolean
        get() = binding.editText.currentTextColor == errorColour

    /// Returns the text currently in the control
    fun getText(): String = binding.editText.text.toString()

    /// Removes the error from the control
    fun clearError() {
        setError(null)
    }
    //</editor-fold>

    //<editor-fold desc="Public setters">
    /// Sets the handler for editor action events (when the "Next" or similar is pressed on the keyboard)
    fun setCustomEditorAction(listener: TextView.OnEditorActionListener?) {
        binding.editText.setOnEditorActionListener(listener)
    }

    /// Provides a listener for textwatcher events to the object using the CardViewEditText control
    fun setCustomTextWatcher(customTextWatcher: TextWatcher?) {
        this.customTextWatcher = customTextWatcher
    }

    /// Enables or disables the text box
    fun enable(isEnabled: Boolean) {
        binding.editText.isEnabled = isEnabled
    }

    /// Sets the visibility of the editText. Can be set to true to keep the original layout size.
    fun setEditTextInvisible(isInvisible: Boolean) {
        binding.editText.visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
    }

    /// Sets the visibility of the password icon. Can be set to true to keep the original layout size.
    fun setPasswordInvisible(isInvisible: Boolean) {
        binding.passwordIcon.visibility =
            if (isInvisible) View.INVISIBLE else View.VISIBLE
    }

    /// Sets or clears the error on this control
    fun setError(errorText: String? = "") {
        // The default "" gives error styling with no message, while null clears the error. Only
        // null removes the red stroke and text.
        if (errorText.isNullOrEmpty()) { // if there is no error text to display
            // show the standard error
            binding.editText.error = null
        } else {
            // show the given error string to the inline toast
            binding.editText.error = errorText
        }

        // if there is some error text
        if (errorText != null) {
            // switch to error colour
            binding.card.setStrokeColor(errorColour)

            // start shake animation
            binding.root.startAnimation(animErrorShake)

            // set text to red
            binding.editText.setTextColor(errorColour)
        } else { // if errorText is null
            // clear any active toasts
            EVENT_UI_HIDE_TOAST(true)

            // if this has focus
            binding.card.setStrokeColor(
                if (binding.editText.isFocused) {
                    // The stroke reflects focus only once the error is cleared, matching
                    // onFocusChange.
                    activeColour
                } else {
                    Color.TRANSPARENT
                }
            )

            // set text colour back to default
            binding.editText.setTextColor(defaultTextColour)
        }
    }

    /// Shows or hides the tick icon on the end of the control
    fun setTickVisible(isShown: Boolean) {
        binding.tickIcon.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    /// Sets the font of the internal text box
    fun setTypeface(typeface: Typeface?) {
        binding.editText.typeface = typeface
    }

    /// Sets the internal edit text hint
    fun setHint(hint: String?) {
        binding.editText.hint = hint
    }

    /// Sets the xml assigned input type. If a password type is assigned, the password icon becomes visible
    private fun setInputType(inputType: Int) {
        // store the existing typeface
        val currentTypeface = binding.editText.typeface

        // set the new input type
        binding.editText.inputType = inputType

        // re-assign the original font
        binding.editText.typeface = currentTypeface

        // if text password or number password
        if (inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD || inputType and InputType.TYPE_NUMBER_VARIATION_PASSWORD == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            // make the password icon visible
            binding.passwordIcon.visibility = View.VISIBLE

            // refresh click listener to only activate for password icons made visible
            binding.passwordIcon.setOnClickListener(ViewClickDispatcher(this, 0))
        } else { // for non-password types
            // hide the password icon
            binding.passwordIcon.visibility = View.GONE

            // remove the click listener for password icons if the type is changed from password to something else
            binding.passwordIcon.setOnClickListener(null)
        }
    }

    /// Sets the xml assigned text entry target
    fun setImeOptions(imeOptions: Int) {
        binding.editText.imeOptions = imeOptions
    }

    /// Sets the maximum text length of the contained edit control
    fun setMaxTextLength(length: Int) {
        // define the new input filter
        val newFilter = LengthFilter(length)

        // obtain a copy of the current filters
        val currentFilters = binding.editText.filters.filterNot { it is LengthFilter }.toMutableList()

        // update the current filters with the required filter
        currentFilters.add(newFilter)

        // apply the filters to the edit text
        binding.editText.filters = currentFilters.toTypedArray()
    }
    //</editor-fold>

    //<editor-fold desc="Alpha-Numeric Filter">
    fun allowOnlyAlphaNumericCharacters() {
        // construct a new instance of the AlphaNumericFilter filter and apply it to the edit text
        applyInputFilter(AlphaNumericFiler())
    }

    /**
     * Any existing filter of the same type is dropped first, so repeated calls replace the filter
     * rather than stack copies.
     */
    private inline fun <reified T : InputFilter> applyInputFilter(inputFilter: T) {
        // store a copy of the existing edit text filters excluding instances of the input filter type provided
        val filters =
            binding.editText.filters.filterNot { it is T }.toMutableList()

        // add the new filter
        filters.add(inputFilter)

        // assign the filters to the edit text
        binding.editText.filters = filters.toTypedArray()
    }

    class AlphaNumericFiler : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val tester = source.toString()
            // A null source becomes "null" as text, so the null test is what rejects it. Any
            // inserted chunk that is not entirely letters or digits is replaced by "", which
            // discards the whole insertion.
            if (!tester.matches(Regex(ALPHA_NUMERIC_REGEX_PATTERN)) || source == null) return ""

            return source
        }
    }
    //</editor-fold>

    //<editor-fold desc="Custom length filter">
    class LengthFilter(val maxLength: Int) : InputFilter.LengthFilter(maxLength) {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // A length of 0 or less disables the limit and passes input through unchanged.
            if (maxLength <= 0) {
                return source ?: ""

            } else {
                // The platform filter returns null to mean "accept as is", so that is mapped back
                // to source. Example: with max 5 and "abcd" present, typing "xy" yields "x".
                return super.filter(source, start, end, dest, dstart, dend) ?: source ?: ""
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Miscellaneous">
    /// Handles the window focus event and changes the line colour between active and inactive
    override fun onFocusChange(v: View, hasFocus: Boolean) {

        binding.card.setStrokeColor(
            when {
                // Error state wins over focus, so an errored field keeps its red stroke whether or
                // not it is focused.
                hasFocus -> if (isError) errorColour else activeColour
                else -> if (isError) errorColour else Color.TRANSPARENT
            }
        )

    }

    /// Determines if the custom control is a transition group for smooth transitions between Fragments.
    override fun isTransitionGroup(): Boolean {
        // Fragment transitions animate this control as one unit instead of its inner views
        // separately.
        return true
    }

    /**
     * The cast holds because onSaveInstanceState always returns a Bundle.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        // The inner EditText is restored from the TEXT_KEY entry written by onSaveInstanceState.
        binding.editText.onRestoreInstanceState(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getParcelable is used, and older versions fall back to the
                // untyped form.
                bundle.getParcelable(TEXT_KEY, Parcelable::class.java)
            } else {
                bundle.getParcelable<Parcelable>(TEXT_KEY)
            }
        )
        super.onRestoreInstanceState(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(SUPER_KEY, Parcelable::class.java)
            } else {
                bundle.getParcelable<Parcelable>(SUPER_KEY)
            }
        )
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The inner EditText's state and the parent's state are stored under separate keys in one
        // Bundle, and restore reads the same keys.
        bundle.putParcelable(TEXT_KEY, binding.editText.onSaveInstanceState())
        bundle.putParcelable(SUPER_KEY, super.onSaveInstanceState())
        return bundle
    }

    // The inner views share their layout ids with those of the other fields, so they are saved and
    // restored only through this control's own state above.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)
    //</editor-fold>

    companion object {
        @JvmStatic
        fun onPasswordIconClick(view: CardViewEditText, icon: View) =
            UiUtility.togglePasswordCensure(view.binding.editText, view.binding.passwordIcon)

        /**
         * The + quantifier means an empty source does not match, so deletions also pass through as
         * "". This is harmless because the replacement is empty anyway.
         */
        private const val ALPHA_NUMERIC_REGEX_PATTERN = "[a-zA-Z0-9]+"
        private const val TEXT_KEY = "TEXT"
        private const val SUPER_KEY = "SUPER"
    }
}
