package com.ralvirex.premiumapp3.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.viewbinding.ViewBinding

fun hideKeyboard(binding: ViewBinding?) {
    val root = binding?.root ?: return
    (root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(root.windowToken, 0)
}

fun EditText.onAfterTextChanged(block: (String) -> Unit) = doAfterTextChanged { block(it.toString()) }
