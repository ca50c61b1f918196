/*
 * Screen that hosts the HongBao group fragment and is opened through start with an optional route
 * passed as protobuf bytes.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    companion object {
        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            // The route travels as serialized bytes under arg_base_route, and a null route adds no
            // extra at all.
            route?.let { intent.putExtra("arg_base_route", it.toByteArray()) }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation, so a recreated activity does not stack a
        // second fragment on top of the one the framework restores.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(baseRoute))
        }
    }
}
