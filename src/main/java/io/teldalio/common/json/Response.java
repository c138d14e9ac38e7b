package io.teldalio.common.json;

/**
 * The server's reply envelope: a code (0 means success), its description and the payload.
 */
public class Response<T> {

    private int code;
    private String description;
    private T payload;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getPayload() {
        return payload;
    }
}
