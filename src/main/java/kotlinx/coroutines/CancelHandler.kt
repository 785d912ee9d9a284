package kotlinx.coroutines

/**
 * Handler invoked on cancellation.
 */
public interface CancelHandler : NotCompleted {
    /**
     * Invoked with the cause of the cancellation.
     */
    public operator fun invoke(cause: Throwable?)

    /**
     * Wraps a handler function supplied by the user.
     */
    public class UserSupplied(private val handler: (Throwable?) -> Unit) : CancelHandler {
        override fun invoke(cause: Throwable?) {
            handler(cause)
        }

        // Shows the handler's class and this wrapper's hex address, so instances can be told
        // apart.
        override fun toString(): String = "CancelHandler.UserSupplied[${handler.classSimpleName}@$hexAddress]"
    }
}
