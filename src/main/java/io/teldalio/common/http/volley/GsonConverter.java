/*
 * A Converter that delegates to a caller-supplied Gson instance, so naming and adapter settings
 * come from how that Gson was configured.
 */
package io.teldalio.common.http.volley;

import com.google.gson.Gson;

import io.teldalio.common.http.Converter;

import java.lang.reflect.Type;

/**
 * Google gson {@link com.google.gson.Gson} implementation of converter.
 */
public class GsonConverter implements Converter {

    private Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String convertToString(Object src) {
        return gson.toJson(src);
    }

    @Override
    public <T> T convertToObject(String data, Type typeOfT) {
        // Passing a full Type lets generic targets such as List<Foo> keep their element type.
        return gson.fromJson(data, typeOfT);
    }
}
