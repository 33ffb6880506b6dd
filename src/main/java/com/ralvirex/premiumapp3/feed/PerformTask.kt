package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Runs [task] on Dispatchers.IO and hands the reply to [responseHandler] on the main thread or, with no
 * handler, posts it on the bus. Callers of these replies read [BaseClass.state], so a reply that the
 * server refused counts as FAILED. [echo] sets the request values that callers read on the reply.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : BaseClass> performTask(
    task: Tasks,
    responseHandler: ((T) -> Unit)? = null,
    echo: (T) -> Unit = {}
): Tasks.Deferred = Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
    val response = task.doInBackground() as T
    if (response.state == Tasks.State.SUCCESS && !response.isSuccess) response.state = Tasks.State.FAILED
    echo(response)
    withContext(Dispatchers.Main) {
        if (!response.isCancelled()) {
            if (responseHandler != null) responseHandler(response) else Bus.postEvent(response)
        }
    }
})

/** The app's version name, which the server checks against the oldest version it still serves. */
internal val appVersion: String?
    get() = ApplicationInstance.context.run { packageManager.getPackageInfo(packageName, 0).versionName }
