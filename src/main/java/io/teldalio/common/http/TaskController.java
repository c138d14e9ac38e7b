/*
 * Lifecycle controls for a running task: start, pause, resume, stop.
 */
package io.teldalio.common.http;

public interface TaskController {
    void start();

    void pause();

    void resume();

    void stop();
}
