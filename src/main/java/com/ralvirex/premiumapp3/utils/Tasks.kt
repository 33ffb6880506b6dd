package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.feed.BaseClass
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import kotlin.reflect.KClass

/**
 * One call of the app's web API: POSTs the JSON body with the session token and parses the reply into
 * the class given to [Builder.build].
 */
class Tasks private constructor(
    private val url: String,
    private val body: Map<String, Any?>,
    private val retry: Boolean,
    timeout: TaskClientBuilder.TIMEOUT,
    private val responseClass: KClass<out BaseClass>,
    authorization: String?,
    private val method: String,
    private val headers: Map<String, String>
) : TaskClient {

    enum class State { SUCCESS, FAILED, TIMEOUT, CANCELLED }

    override val timeoutMilliseconds: Long = timeout.milliseconds

    /** The session token when the call was made, so a sign-out right after it does not strip it. */
    private val sessionToken = authorization ?: token

    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    /** Blocking: runs the call (once more after a failed connection when retry is on). */
    fun doInBackground(): BaseClass {
        var attempts = if (retry) 2 else 1
        var response: BaseClass? = null
        var state = State.FAILED
        while (attempts-- > 0 && !cancelled) {
            try {
                response = call()
                state = if (response == null) State.FAILED else State.SUCCESS
                break
            } catch (e: SocketTimeoutException) {
                state = State.TIMEOUT
                break
            } catch (e: IOException) {
                state = State.FAILED
            }
        }
        return (response ?: responseClass.java.getDeclaredConstructor().newInstance()).also {
            it.state = if (cancelled) State.CANCELLED else state
        }
    }

    /** The parsed reply, or null when the server answered with an error status. */
    private fun call(): BaseClass? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMilliseconds.toInt()
            connection.readTimeout = timeoutMilliseconds.toInt()
            connection.requestMethod = method
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            sessionToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (method != "GET") {
                connection.doOutput = true
                connection.outputStream.use { it.write(requestGson.toJson(body).toByteArray()) }
            }
            if (connection.responseCode !in HttpURLConnection.HTTP_OK..299) return null
            return connection.inputStream.reader().use { gson.fromJson(it, responseClass.java) }
        } finally {
            connection.disconnect()
        }
    }

    class Builder {
        private var url = ""
        private var body: Map<String, Any?> = emptyMap()
        private var retry = true
        private var timeout = TaskClientBuilder.TIMEOUT.NORMAL
        private var authorization: String? = null
        private var method = "POST"
        private val headers = mutableMapOf<String, String>()

        fun setUrl(url: String) = apply { this.url = url }
        fun setBody(body: Map<String, Any?>) = apply { this.body = body }
        fun setRetry(retry: Boolean) = apply { this.retry = retry }
        fun setTimeout(timeout: TaskClientBuilder.TIMEOUT) = apply { this.timeout = timeout }
        /** A bearer token other than the session's (a payment processor's key). */
        fun setToken(token: String) = apply { authorization = token }
        fun setMethod(method: String) = apply { this.method = method }
        fun setHeader(name: String, value: String) = apply { headers[name] = value }
        fun build(responseClass: KClass<out BaseClass>) = Tasks(url, body, retry, timeout, responseClass, authorization, method, headers)
    }

    /** A task and the coroutine that runs it. */
    class Deferred(private val task: Tasks, private val deferred: kotlinx.coroutines.Deferred<*>) {
        val isActive: Boolean
            get() = deferred.isActive

        fun cancel() {
            task.cancel()
            deferred.cancel()
        }
    }

    companion object {
        val gson: Gson = Gson()
        private val requestGson: Gson = GsonBuilder().serializeNulls().create()

        @Volatile
        private var token: String? = null

        fun setToken(token: String?) {
            this.token = token
        }

        fun clearToken() {
            token = null
        }

        fun hasToken(): Boolean = token != null
    }
}
