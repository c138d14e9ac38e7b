package io.teldalio.common.http;

import java.lang.reflect.Type;

/**
 * Used both to turn a request object into the body text and to turn the response text back into a
 * typed object.
 */
public interface Converter {

    /**
     * Converts object to json data.
     *
     * @param src the object to convert
     * @return the converted json data
     */
    String convertToString(Object src);

    /**
     * Converts json data to object
     *
     * @param data the json data
     * @param typeOfT the specified object type
     * @return the converted object
     */
    <T> T convertToObject(String data, Type typeOfT);

}
