/*
 * Marker interface for views, with a type parameter its empty body never uses.
 */
package com.ralreza.prototype

interface BaseView<T> {
  
}
