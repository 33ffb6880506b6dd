package com.ralvirex.premiumapp3.utils

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import androidx.viewbinding.ViewBinding

fun hideKeyboard(binding: ViewBinding?) {
    val root = binding?.root ?: return
    (root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(root.windowToken, 0)
}

fun EditText.onAfterTextChanged(block: (String) -> Unit) = doAfterTextChanged { block(it.toString()) }

fun showKeyboard(view: View) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
}

/** A watcher that hands on the text after each change. */
class SimpleTextWatcher(private val block: (String) -> Unit) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = block(s.toString())
}

/** The string resource [id] formatted with [args]; a null arg leaves its place (and a comma before it at the end) empty. */
fun getText(context: Context, @StringRes id: Int, vararg args: Any?): CharSequence =
    context.getString(id, *args.map { it ?: "" }.toTypedArray()).trimEnd(',', ' ')
