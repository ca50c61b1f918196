/*
 * Base for screens that read a route from the launch intent as bytes and add fragments over the
 * whole content area.
 */
package com.ralreza.prototype.ui.base

import android.app.Activity
import android.app.Fragment
import com.ralreza.prototype.data.proto.RouteProto

open class BaseActivity : Activity() {

    /**
     * This is null when the intent carries no route.
     */
    val baseRoute: RouteProto.Route? by lazy {
        intent.getByteArrayExtra("arg_base_route")?.let { RouteProto.Route.parseFrom(it) }
    }

    fun addFragment(fragment: Fragment) {
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
