package io.teldalio.common.http;

/**
 * The error every client throws or delivers. Its message is the description of its ErrorType.
 */
public class InvocationError extends Exception {

    private final ErrorType errorType;

    public InvocationError(ErrorType errorType, Throwable cause) {
        super(errorType.description, cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
