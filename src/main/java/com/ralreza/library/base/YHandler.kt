package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

// Results sent from any thread reach the callback on the main thread.
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun removeCallback() {
        // Pending messages are dropped too, and later ones find no callback.
        callback = null
        removeCallbacksAndMessages(null)
    }

    fun send(what: Int, obj: Any?) {
        sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}
