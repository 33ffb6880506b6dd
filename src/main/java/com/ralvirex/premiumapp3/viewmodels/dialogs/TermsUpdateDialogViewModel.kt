/*
 * Declares TermsUpdateDialogViewModel as an empty class with no members or supertype.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

class TermsUpdateDialogViewModel
