/*
 * A thin wrapper over AlertDialog.Builder. Each setter forwards its value and returns the same
 * builder for chaining, and show() builds and shows the dialog in one call. It returns the dialog
 * so the caller can dismiss it later. Button labels are string resource IDs.
 */
package com.lordelor.mall.main.common.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes

/**
 * Confirmation dialog with a title, a message and two buttons, built through [DialogBuilder].
 */
object ConfirmDialog {

    class DialogBuilder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setTitle(title: String): DialogBuilder {
            builder.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence): DialogBuilder {
            builder.setMessage(message)
            return this
        }

        /**
         * A null listener still closes the dialog when the button is tapped.
         */
        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): DialogBuilder {
            builder.setPositiveButton(textId, listener)
            return this
        }

        fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): DialogBuilder {
            builder.setNegativeButton(textId, listener)
            return this
        }

        fun show(): AlertDialog = builder.show()
    }
}
