/*
 * Pairs the view and presenter contracts for the group screen: the presenter starts requests and
 * reports each outcome back through the matching view callback.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {

    interface View : BaseView<Presenter> {

        /**
         * As the presenter calls it, one argument carries the outcome and the other is null.
         */
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)

        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)

    }

    interface Presenter : BasePresenter<View> {

        fun getGroupList()

        fun queryRight(group: HongBaoProto.HongBaoGroup)
    }
}
