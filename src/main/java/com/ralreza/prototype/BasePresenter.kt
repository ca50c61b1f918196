/*
 * Presenters bind to a view of type T and receive handler message callbacks.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback {
    fun attach(view: T)
    fun detach()
}
