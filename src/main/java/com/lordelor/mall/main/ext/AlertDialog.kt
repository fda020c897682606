/*
 * Shows a confirm dialog with OK and cancel buttons. The callback runs only when OK is pressed.
 */
package com.lordelor.mall.main.ext

import android.content.Context
import android.content.DialogInterface

import com.lordelor.mall.R
import com.lordelor.mall.main.common.dialog.ConfirmDialog.DialogBuilder

// 弹出一个对话框，让用户确认是否执行某种操作
fun showAlertDialog(
    context:Context,
    message:CharSequence,
    setup:(DialogBuilder.() -> Unit)? = null,
    callback:()->Unit) {
    val builder = DialogBuilder(context)
        .setMessage(message)
        .setPositiveButton(R.string.ok_button_text, object:DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                callback()
            }
        })
        .setNegativeButton(R.string.lib_updater_cancel, null)

    // Setup runs after the defaults are applied, so it can change the message or either button
    // before showing.
    setup?.invoke(builder)
    builder.show()
}
