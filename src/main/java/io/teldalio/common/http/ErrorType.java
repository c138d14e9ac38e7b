/*
 * Categories of request failure, each with a readable description. ErrorUtils maps Volley errors
 * onto them, and VolleyBlockingClient raises INTERRUPTED_ERROR and TIMEOUT_ERROR itself.
 */
package io.teldalio.common.http;

public enum ErrorType {

    UNKNOWN_ERROR("unknown error"),
    NETWORK_ERROR("network error"),
    NO_CONNECTION_ERROR("no network connection error"),
    PARSE_ERROR("parse response data error"),
    SERVER_ERROR("server error"),
    TIMEOUT_ERROR("timeout error"),
    AUTH_FAILURE_ERROR("auth failure error"),
    INTERRUPTED_ERROR("Interrupted error"),BAD_REQUEST_ERROR("bad request error");

    public final String description;

    ErrorType(String description) {
        this.description = description;
    }
}
