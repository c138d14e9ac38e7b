/*
 * Checks that ErrorUtils.toInvocationError maps each Volley error class to its ErrorType, uses the
 * type's description as the message and keeps the original cause.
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

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ErrorUtilsTest {

    @Test
    public void mapsEachVolleyErrorKindAndUnwrapsExecutionException() {
        IOException cause = new IOException("refused");
        // The two arrays are paired by index: the error at i must map to the type at i, with a
        // plain VolleyError falling to UNKNOWN_ERROR.
        VolleyError[] errors = {new ParseError(cause), new NetworkError(cause), new NoConnectionError(cause),
                new AuthFailureError("denied", cause), new ServerError(), new TimeoutError(), new VolleyError(cause)};
        ErrorType[] types = {ErrorType.PARSE_ERROR, ErrorType.NETWORK_ERROR, ErrorType.NO_CONNECTION_ERROR,
                ErrorType.AUTH_FAILURE_ERROR, ErrorType.SERVER_ERROR, ErrorType.TIMEOUT_ERROR, ErrorType.UNKNOWN_ERROR};
        for (int i = 0; i < errors.length; i++) {
            InvocationError mapped = ErrorUtils.toInvocationError(errors[i]);
            assertEquals(types[i], mapped.getErrorType());
            assertEquals(types[i].description, mapped.getMessage());
            // ServerError and TimeoutError are built without a cause, so their mapped cause must
            // be null.
            assertSame(errors[i].getCause(), mapped.getCause());
        }
        // An ExecutionException is unwrapped. A Volley error inside it maps as that error would,
        // and any other cause gives UNKNOWN_ERROR with the inner cause kept.
        assertEquals(ErrorType.TIMEOUT_ERROR,
                ErrorUtils.toInvocationError(new ExecutionException(new TimeoutError())).getErrorType());
        InvocationError other = ErrorUtils.toInvocationError(new ExecutionException(cause));
        assertEquals(ErrorType.UNKNOWN_ERROR, other.getErrorType());
        assertSame(cause, other.getCause());
    }
}
