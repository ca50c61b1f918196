package com.ralreza.prototype.network

// Called on the request's own thread.
interface NetCallback {
    fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?)

    fun onFailure(e: Exception?)
}
