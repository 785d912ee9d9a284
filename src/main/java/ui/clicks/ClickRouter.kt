/*
 * Routes a view click to one of several actions, picked by an integer fixed at construction, and
 * casts the stored target to the type that action needs. The cast happens at click time, so a
 * target of the wrong type raises ClassCastException inside onClick. Kind 3 and the default branch
 * also pass the clicked view on.
 */
package ui.clicks

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.facebook.internal.a1_2

import io.didomi.sdk.view.mobile.DidomiToggle

// Click listener that dispatches on [kind] to the action matching [target].
class ClickRouter(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val clearAction = target as ClearTextAction
                val editText: EditText? = clearAction.editText
                // With no EditText attached, the click does nothing and onTextCleared is not
                // called.
                if (editText != null) {
                    editText.text?.clear()
                    clearAction.onTextCleared()
                }
            }
            1 -> (target as ClickAction).perform()
            2 -> {
                val toggle = target as PasswordToggleAction
                val passwordField = toggle.passwordField
                if (passwordField != null) {
                    // The selection end is read before the transformation changes, so the cursor
                    // can be put back afterward.
                    val selectionEnd = passwordField.selectionEnd
                    val current = toggle.passwordField
                    // Switch between hidden and visible text, keeping the cursor position
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        // A field showing hidden text becomes visible. A field with any other
                        // transformation, or none, switches to hidden.
                        passwordField.transformationMethod = null
                    } else {
                        passwordField.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // A value of -1 means the field has no selection, and setSelection would
                    // reject a negative index.
                    if (selectionEnd >= 0) {
                        passwordField.setSelection(selectionEnd)
                    }
                    toggle.onVisibilityToggled()
                }
            }
            3 -> MaxNativeAdView.b(target as MaxNativeAd, v)
            4 -> (target as a1_2).cancel()
            5 -> {
                (target as com.google.android.material.datepicker.o_2).o()
                throw NullPointerException()
            }
            else -> DidomiToggle.a(target as DidomiToggle, v)
        }
    }
}
