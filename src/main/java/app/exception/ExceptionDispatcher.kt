/*
 * Sends a coroutine exception to each handler in a list fixed at startup, then to the current
 * thread's uncaught-exception handler. A handler that throws is reported there as well, and the
 * loop goes on to the next handler.
 */
package app.exception

import kotlin.coroutines.CoroutineContext

internal object ExceptionDispatcher {
  private val handlers = androidx.appcompat.graphics.drawable.a_2.f().asSequence().toList()

  fun dispatchException(context: CoroutineContext, exception: Throwable) {
    // use additional extension handlers
    for (handler in handlers) {
      try {
        handler.handleException(context, exception)
      } catch (e: Throwable) {
        // A throwing handler is reported at once. If it rethrew the same exception it is passed on
        // unwrapped; otherwise the original is attached to a wrapper as suppressed.
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(
          currentThread,
          if (exception === e) exception else RuntimeException("Exception while trying to handle coroutine exception", e).also { it.addSuppressed(exception) }
        )
      }
    }
    // Last resort diagnostics
    val currentThread = Thread.currentThread()
    // Attaching the context marker is best effort, so a failure here cannot block the final
    // report.
    runCatching { exception.addSuppressed(ExceptionRunnable(context)) }
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
  }
}
