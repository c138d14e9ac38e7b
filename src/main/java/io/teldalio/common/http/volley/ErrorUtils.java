/*
 * Translates Volley failures into InvocationError, choosing an ErrorType by the error's class and
 * keeping the error's cause. Classes are compared exactly rather than with instanceof, so a
 * subclass of a listed Volley error falls to UNKNOWN_ERROR. For example, a NoConnectionError maps
 * to NO_CONNECTION_ERROR, not NETWORK_ERROR, even though it extends NetworkError.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.InvocationError;

import java.util.concurrent.ExecutionException;

public class ErrorUtils {

    public static InvocationError toInvocationError(VolleyError error) {
        Class<?> cls = error.getClass();
        // Only the cause is kept; the VolleyError itself is not attached to the result.
        Throwable throwable = error.getCause();
        if (ParseError.class == cls) {
            return new InvocationError(ErrorType.PARSE_ERROR, throwable);
        } else if (NetworkError.class == cls) {
            return new InvocationError(ErrorType.NETWORK_ERROR, throwable);
        } else if (NoConnectionError.class == cls) {
            return new InvocationError(ErrorType.NO_CONNECTION_ERROR, throwable);
        } else if (AuthFailureError.class == cls) {
            return new InvocationError(ErrorType.AUTH_FAILURE_ERROR, throwable);
        } else if (ServerError.class == cls) {
            return new InvocationError(ErrorType.SERVER_ERROR, throwable);
        } else if (TimeoutError.class == cls) {
            return new InvocationError(ErrorType.TIMEOUT_ERROR, throwable);
        }
        return new InvocationError(ErrorType.UNKNOWN_ERROR, throwable);
    }

    /**
     * Used for RequestFuture failures, where the VolleyError arrives wrapped in an
     * ExecutionException.
     */
    public static InvocationError toInvocationError(ExecutionException error) {
        Throwable throwable = error.getCause();
        if (throwable instanceof VolleyError) {
            return toInvocationError((VolleyError) throwable);
        }
        // A cause that is not a VolleyError, such as an exception thrown in a listener, becomes
        // UNKNOWN_ERROR.
        return new InvocationError(ErrorType.UNKNOWN_ERROR, throwable);
    }
}
