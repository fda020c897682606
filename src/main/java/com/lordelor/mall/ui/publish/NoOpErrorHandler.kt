/*
 * Supplies a response error listener that silently discards every error passed to it.
 */
package com.lordelor.mall.ui.publish

import android.content.Context
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

object NoOpErrorHandler : ResponseErrorListener {

    override fun handleResponseError(context: Context, e: Throwable) {
        // errors are ignored
    }

}
