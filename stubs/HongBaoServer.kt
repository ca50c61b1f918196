/*
 * Serves two hongBao paths from the given groups on the port of NetModel.SERVER, with code and msg
 * as headers and the data as the body, as NetModel reads them.
 */
package com.ralreza.prototype.stubs

import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.network.NetModel
import com.sun.net.httpserver.*
import java.net.InetSocketAddress
import java.net.URL

// Stand-in for the hongBao server, which can't be had here: answers from the groups it is given.
class HongBaoServer(groups: List<HongBaoGroup>) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", URL(NetModel.SERVER).port), 0)

    init {
        server.createContext("/hongBao/getGroupList") {
            val list = HongBaoGroup.GroupList.newBuilder()
            // The list doesn't tell who holds a right.
            groups.forEach { group -> list.addGroups(group.toBuilder().clearUser()) }
            reply(it, 1, null, list.build().toByteArray())
        }
        server.createContext("/hongBao/qiangWenHao") {
            val id = QueryRightRequest.parseFrom(it.requestBody).groupId
            val group = groups.find { group -> group.id == id }
            when {
                group == null -> reply(it, 404, "no group $id")
                group.hasUser() -> reply(it, 0, null, group.user.toByteArray())
                else -> reply(it, 1)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, code: Int, msg: String? = null, data: ByteArray = ByteArray(0)) {
        exchange.responseHeaders.add("code", code.toString())
        msg?.let { exchange.responseHeaders.add("msg", it) }
        exchange.sendResponseHeaders(200, data.size.toLong())
        exchange.responseBody.use { it.write(data) }
    }
}
