package io.teldalio.common.http;

import io.teldalio.common.Cancelable;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Downloads a URL into a file, or uploads a file as the part named uploadName and converts the
 * reply to responseType.
 */
public interface FileClient {

    void download(String url, File destFile, Listener<File> listener);

    TaskController download(String url, File destFile, ProgressListener<File> listener);

    <T> void upload(String url, String uploadName, File uploadFile, Type responseType, Listener<T> listener) throws InvocationError;

    <T> Cancelable upload(String url, String uploadName, File uploadFile, Type responseType, ProgressListener<T> listener) throws InvocationError;
}
