/*
 * Lists hongBao groups and lets a tap query one group's right. The presenter does the network work
 * and answers through the View callbacks, which update the kept groups and redraw every row,
 * toasting any exception. The adapter is made before attach and getGroupList because those answers
 * call show.
 */
package com.ralreza.prototype.hongbaogroups

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

class HongBaoGroupFragment : Fragment(), HongBaoGroupContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply {
            // A null route leaves the arguments empty.
            arguments = Bundle().apply { route?.let { putByteArray("arg_base_route", it.toByteArray()) } }
        }
    }

    private val presenter = HongBaoGroupPresenter(NetModel(), YHandler())
    private var groups = listOf<HongBaoGroup>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
        val list = ListView(activity)
        list.adapter = adapter
        // Rows are rebuilt from groups in the same order, so the tapped position indexes groups
        // directly.
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        presenter.attach(this)
        presenter.getGroupList()
        return list
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        // A failed list keeps the previous groups.
        groups?.let { this.groups = it }
        show(exception)
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        // Swaps in the answered group by id and keeps the row order.
        group?.let { queried -> groups = groups.map { if (it.id == queried.id) queried else it } }
        show(exception)
    }

    private fun show(exception: Exception?) {
        exception?.let { Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show() }
        // Seconds from now; the name once queried.
        adapter.clear()
        // trim drops the trailing spaces when no name is set, so "1  -100s  " becomes "1  -100s".
        adapter.addAll(groups.map { "${it.id}  ${it.time}s  ${it.user.name}".trim() })
    }
}
