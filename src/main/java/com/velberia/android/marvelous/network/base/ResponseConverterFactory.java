/*
 * Registers with Retrofit as the converter for response bodies, whatever return type a call
 * declares. Each body is read once as text and parsed twice with Gson: first as BaseResponse to
 * check the result, then as the requested type.
 */
package com.velberia.android.marvelous.network.base;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Decodes the server's JSON reply into the asked type. A reply whose code is not 0 becomes an
 * ErrorResponse with the server's code and msg.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // string() consumes the body, which is why the text is kept and used for both
                    // parses.
                    String json = value.string();
                    BaseResponse base = gson.fromJson(json, BaseResponse.class);
                    if (!base.isSuccess()) {
                        ErrorResponse error = new ErrorResponse();
                        error.code = base.code;
                        error.message = base.msg;
                        // For example, a body with code 3 and msg "no user" throws an
                        // ErrorResponse carrying 3 and "no user", and the requested type is never
                        // parsed.
                        throw error;
                    }
                    return gson.fromJson(json, type);
                } finally {
                    // The body is closed on every path, including when the error is thrown.
                    value.close();
                }
            }
        };
    }
}
