package com.torrivel.mall.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Not implemented: reads the request body and returns null.
 */
public class EncryptInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();

        return null;
    }
}
