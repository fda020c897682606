/*
 * Wraps the selector's view in a plain untitled dialog and passes the listener straight through,
 * so selection events come from JDAddressSelector unchanged.
 */
package com.lordelor.mall.views

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * A dialog holding a [JDAddressSelector]; the caller dismisses it from the listener.
 */
class AddressSelectorDialog(context: Context, level: JDAddressSelector.AddressLevel) : Dialog(context) {

    private val selector = JDAddressSelector(context, level)

    init {
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(selector.view)
    }

    fun setOnAddressSelectedListener(
        listener: (province: JDAddressSelector.Province?, city: JDAddressSelector.City?,
                   county: JDAddressSelector.County?, street: JDAddressSelector.Street?) -> Unit
    ) {
        selector.setOnAddressSelectedListener(listener)
    }
}
