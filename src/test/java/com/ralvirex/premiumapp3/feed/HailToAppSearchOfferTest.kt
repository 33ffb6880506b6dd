/*
 * Runs HailToAppSearchOffer.perform against a local StubServer, passing the server's address to
 * the code through the "server.url" system property. search starts the request and idles the
 * Robolectric main looper until the callback delivers a response or 20 seconds pass. The tests
 * check a success with its price, an offer refused by the server, a failure from a wrong path and
 * a timeout from a socket that never answers.
 */
package com.ralvirex.premiumapp3.feed

import android.os.Looper
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.utils.Tasks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HailToAppSearchOfferTest {
    /**
     * Started when the test instance is built; JUnit builds one instance per test method, so each
     * test gets its own server, stopped in tearDown.
     */
    private val server = StubServer().start()
    private val pickup = StageAddress("1 High Street", 51.5, -0.12)

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
        System.clearProperty("server.url")
    }

    private fun search(url: String, callSign: String = "T101", type: PaymentMethod.PaymentType = PaymentMethod.PaymentType.CREDIT_CARD): HailToAppSearchOffer {
        System.setProperty("server.url", url)
        var response: HailToAppSearchOffer? = null
        // Payment method id 7 of the given type, with no other options; the callback only stores
        // the response.
        HailToAppSearchOffer.perform(callSign, pickup, Calendar.getInstance(), PaymentMethod(7, type), null, null) { response = it }
        val end = System.currentTimeMillis() + 20_000
        // Idling the main looper lets callbacks posted to it run; with no response after 20
        // seconds the !! below throws a NullPointerException.
        while (response == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return response!!
    }

    @Test
    fun offerFromTheHailedTaxi() {
        // Asked in lower case, the offer comes back with call sign T101 and a price of 21.70 GBP.
        val offer = search(server.url, "t101")
        assertTrue(offer.isSuccess)
        assertEquals(Tasks.State.SUCCESS, offer.state)
        val content = offer.payload!!.content!!
        assertEquals("T101", content.callSign)
        assertEquals("GBP", content.currency)
        assertEquals(BigDecimal("21.70"), content.price)
    }

    @Test
    fun refusedOfferIsNotASuccess() {
        // The request completes with SUCCESS, but the offer is not a success and its info carries
        // the server's reason; T202 with cash is refused too.
        val unknown = search(server.url, "X9")
        assertEquals(Tasks.State.SUCCESS, unknown.state)
        assertFalse(unknown.isSuccess)
        assertEquals("No taxi with call sign X9", unknown.payload!!.info!!.details)
        assertFalse(search(server.url, "T202", PaymentMethod.PaymentType.CASH).isSuccess)
    }

    @Test
    fun serverErrorEndsFailed() {
        // Swapping the path to /missing/ makes the request fail instead of returning an offer.
        val response = search(server.url.replace("/api/", "/missing/"))
        assertEquals(Tasks.State.FAILED, response.state)
        assertFalse(response.isSuccess)
    }

    @Test
    fun slowServerEndsInTimeout() {
        // Port 0 takes a free port; the socket accepts the connection but never answers, so the
        // request must end in TIMEOUT, and the accepting thread is given one second to finish.
        ServerSocket(0).use { silent ->
            val accepted = Thread { runCatching { silent.accept() } }.apply { start() }
            assertEquals(Tasks.State.TIMEOUT, search("http://localhost:${silent.localPort}/api/").state)
            accepted.join(1000)
        }
    }
}
