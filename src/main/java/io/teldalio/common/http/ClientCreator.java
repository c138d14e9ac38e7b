package io.teldalio.common.http;

/**
 * Create client {@link io.teldalio.common.http.BlockingClient}.
 * {@link io.teldalio.common.http.FutureClient},
 * {@link io.teldalio.common.http.ListenerClient},
 * {@link io.teldalio.common.http.ImageClient},
 * {@link io.teldalio.common.http.FileClient}.
 */
public interface ClientCreator {
    /**
     * @return object of {@link io.teldalio.common.http.BlockingClient}
     */
    BlockingClient newBlockingClient();

    /**
     * @return object of {@link io.teldalio.common.http.FutureClient}
     */
    FutureClient newFutureClient();

    /**
     * @return object of {@link io.teldalio.common.http.ListenerClient}
     */
    ListenerClient newListenerClient();

    /**
     * @return object of {@link io.teldalio.common.http.ImageClient}
     */
    ImageClient newImageClient();

    /**
     * @return object of {@link io.teldalio.common.http.FileClient}
     */
    FileClient newFileClient();
}
