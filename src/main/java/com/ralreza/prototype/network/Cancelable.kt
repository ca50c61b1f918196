/*
 * Returned by NetModel.request; cancel disconnects it and silences its callbacks.
 */
package com.ralreza.prototype.network

fun interface Cancelable {
    fun cancel()
}
