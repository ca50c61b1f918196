/*
 * Fetches the group list and queries one group's right over NetModel, then hands the results to
 * the attached view. Each network callback passes its result or exception to handler.send with a
 * message code, and handleMessage dispatches it by that code to the view callback. handleMessage
 * then clears the request's Cancelable, so only one request of each kind is in flight at a time.
 * attach must come first so that there is a view to receive results, and detach cancels both
 * pending requests and resets their markers.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.exception.ServerException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import java.util.ArrayList

class HongBaoGroupPresenter(
        private val netModel: NetModel,
        private val handler: YHandler
) : HongBaoGroupContact.Presenter {

    companion object {
        /**
         * Message what codes that route each handler message to its branch in handleMessage.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    private var view: HongBaoGroupContact.View? = null

    /**
     * Non-null while a request is pending, which makes a repeat call return early; it is cleared
     * once the result is handled or on detach.
     */
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun getGroupList() {
        if (getGroupCancelable != null) {
            return
        }

        // The list request sends no body.
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        if (queryRightCancelable != null) {
            return
        }

        // The query carries only the group's id, and the full group is kept in the callback so
        // that it can be returned with the result.
        val request: HongBaoProto.QueryRightRequest = HongBaoProto.QueryRightRequest.newBuilder().setGroupId(group.id).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        // Hands this presenter to the handler as its callback, which is how messages from the
        // network callbacks reach handleMessage.
        handler.setCallback(this)
    }

    override fun detach() {
        handler.removeCallback()

        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable = null
    }

    override fun handleMessage(msg: Message) {
        // With no view attached, the message is ignored entirely, including the Cancelable reset
        // below.
        val view = this.view ?: return
        when (msg.what) {
            GetGroupList -> {
                val data = msg.obj
                if (data is Exception) {
                    view.onGroupList(groups = null, exception = data)
                } else if (data is List<*>) {
                    // GetGroupListCallback fills this list only with HongBaoGroup items, so the
                    // unchecked cast matches what is sent.
                    view.onGroupList(groups = data as List<HongBaoProto.HongBaoGroup>, exception = null)
                }
                // The marker is cleared after either outcome so that a new getGroupList call can
                // start.
                getGroupCancelable = null
            }
            QueryRight -> {
                val data = msg.obj
                if (data is Exception) {
                    view.onQueryRight(group = null, exception = data)
                } else if (data is HongBaoProto.HongBaoGroup) {
                    view.onQueryRight(data, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class GetGroupListCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // For this endpoint, code 1 means success, and any other code becomes a
            // ServerException.
            if (code == 1) {
                try {
                    val groups: MutableList<HongBaoProto.HongBaoGroup> = ArrayList()
                    val reply: HongBaoProto.HongBaoGroup.GroupList = HongBaoProto.HongBaoGroup.GroupList.parseFrom(data)
                    // Each group's time is replaced by its time minus the current epoch seconds;
                    // for example, 1000 and 940 give 60, and a time already past becomes negative.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    for (group in reply.groupsList) {
                        groups.add(group.toBuilder().setTime(group.time - now).build()) // 重新计算时间
                    }
                    handler.send(GetGroupList, groups)
                } catch (e: Exception) {
                    // Parse errors take the same failure path as network errors.
                    onFailure(e)
                }
            } else{
                onFailure(ServerException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.send(GetGroupList, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            when (code) {
                // Code 0 carries a User in the body, which is attached to the group, while code 1
                // returns the group unchanged.
                0 -> {
                    val user = HongBaoProto.User.parseFrom(data)
                    handler.send(QueryRight, group.toBuilder().setUser(user).build())
                }
                1 -> {
                    handler.send(QueryRight, group)
                }
                else -> {
                    // 失败
                    onFailure(ServerException(code, msg))
                }
            }
        }

        /**
         * If e is null, handleMessage calls no view method but still clears queryRightCancelable.
         */
        override fun onFailure(e: Exception?) {
            handler.send(QueryRight, e)
        }
    }
}
