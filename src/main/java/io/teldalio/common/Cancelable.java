package io.teldalio.common;

/**
 * Task which can be cancelled.
 */
public interface Cancelable {
    /**
     * Cancels the task.
     * @return false if the task could not be cancelled, typically because it has already completed normally.
     */
    boolean cancel();
}
