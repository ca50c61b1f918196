/*
 * Robolectric tests run the real presenter and NetModel against a HongBaoServer on NetModel's own
 * port. The server holds group 1, set 100 s in the past with no user, and group 2, set 600 s ahead
 * with user Li. The fake view records each reply into heard: its exception if there is one,
 * otherwise its data. The tests then count and inspect those replies. Two tests open the screen
 * through its launching intent; the rest call the presenter directly.
 */
package com.ralreza.prototype.hongbaogroups

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.exception.ServerException
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.stubs.HongBaoServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupTest {

    /**
     * Uses whole seconds, the same unit as the group times.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()
    private val server = HongBaoServer(listOf(
            HongBaoGroup.newBuilder().setId(1).setTime(now - 100).build(),
            HongBaoGroup.newBuilder().setId(2).setTime(now + 600).setUser(User.newBuilder().setName("Li")).build()))

    private val heard = ArrayList<Any?>()
    private val view = object : HongBaoGroupContact.View {
        override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) { heard.add(exception ?: groups) }

        override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) { heard.add(exception ?: group) }
    }
    private val presenter = HongBaoGroupPresenter(NetModel(), YHandler()).apply { attach(view) }

    @After
    fun stop() = server.stop()

    // Idles the main looper while background calls run.
    private fun waitFor(millis: Long = 5000, done: () -> Boolean = { false }) {
        // A timeout does not fail the test; the assertions that follow decide. With the default
        // done, the loop runs the whole span, and waitFor(500) relies on that.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun open(route: RouteProto.Route?): HongBaoGroupActivity {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        HongBaoGroupActivity.start(launcher, route)
        // Takes the intent that start recorded, so the route travels through real extras before
        // the screen is built.
        val intent = shadowOf(launcher).nextStartedActivity
        return Robolectric.buildActivity(HongBaoGroupActivity::class.java, intent).setup().get()
    }

    @Test
    fun screenListsTheGroupsAndQueriesARight() {
        val route = RouteProto.Route.getDefaultInstance()
        val activity = open(route)
        assertEquals(route, activity.baseRoute)
        val list = activity.fragmentManager.fragments[0].view as ListView
        val rows = { (0 until list.count).map(list::getItemAtPosition) }
        waitFor { list.count == 2 }
        // Position 1 is group 2, whose server copy has user Li, so the query returns that name.
        list.performItemClick(list, 1, 2)
        waitFor { rows()[1].toString().endsWith("Li") }
        // Seconds from now, less one if a second turned.
        assertTrue(rows() in listOf(listOf("1  -100s", "2  600s  Li"), listOf("1  -101s", "2  599s  Li")))
        println(rows())
    }

    @Test
    fun screenWithNoRouteAndNoServerShowsAToast() {
        // The server is stopped first, so the list request cannot connect and the failure should
        // give exactly one toast.
        server.stop()
        open(null)
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun queryRightOnAGroupTheServerLacksGivesServerException() {
        // Id 99 is not on the server, which answers with code 404.
        presenter.queryRight(HongBaoGroup.newBuilder().setId(99).build())
        waitFor { heard.isNotEmpty() }
        assertEquals(404, (heard.single() as ServerException).code)
    }

    @Test
    fun secondGetGroupListWhilePendingSendsNothing() {
        presenter.getGroupList()
        presenter.getGroupList()
        waitFor(500)
        assertEquals(1, heard.size)
    }

    @Test
    fun detachDropsRepliesAndReattachAsksAnew() {
        presenter.getGroupList()
        presenter.detach()
        waitFor(300)
        assertEquals(0, heard.size)
        presenter.attach(view)
        presenter.getGroupList()
        waitFor { heard.isNotEmpty() }
        assertEquals(1, heard.size)
    }
}
