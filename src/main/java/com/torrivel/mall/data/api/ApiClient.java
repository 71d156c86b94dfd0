/*
 * Lazily builds one Retrofit Apis proxy and caches it in a static field, together with the App
 * instance it was built for. A different App instance forces a rebuild, and the rebuild also gets
 * a new cookie jar, so the old session is dropped. The base URL is read only at build time, so a
 * changed property takes effect only once the cache is rebuilt.
 */
package com.torrivel.mall.data.api;

import android.os.Handler;
import android.os.Looper;

import com.torrivel.mall.App;
import com.torrivel.mall.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Apis on BuildConfig.API_URL, or on the system property "mall.api.url" where it is set.
 * The client keeps the session cookie that user_login sets for as long as the App instance lives.
 * Callbacks run on the main thread.
 */
public class ApiClient {

    private static Apis apis;
    /**
     * The App that the cached apis was built for; compared by identity on every call.
     */
    private static App apisApp;

    public static synchronized Apis getApis() {
        // Rebuilds when nothing is cached or App.getInst() returns a different object. For
        // example, two Apps created one after another give two clients, each with its own session.
        if (apis == null || apisApp != App.getInst()) {
            apisApp = App.getInst();
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new SessionCookieJar()).build();
            apis = new Retrofit.Builder()
                    .baseUrl(System.getProperty("mall.api.url", BuildConfig.API_URL))
                    .client(client)
                    .callbackExecutor(new Executor() {
                        // Retrofit hands each callback to this executor, which posts it to the
                        // main looper, so onResp and onFail may touch views directly.
                        private final Handler mHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mHandler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Apis.class);
        }
        return apis;
    }

    /**
     * Keeps the cookies the server sets, in memory only.
     */
    private static class SessionCookieJar implements CookieJar {
        private final List<Cookie> mCookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                // Walks backwards so that remove(i) does not skip the element that shifts into
                // slot i. A cookie replaces every stored one of the same name, whatever its domain
                // or path.
                for (int i = mCookies.size() - 1; i >= 0; i--) {
                    if (mCookies.get(i).name().equals(cookie.name())) {
                        mCookies.remove(i);
                    }
                }
                mCookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : mCookies) {
                // Cookie.matches checks domain, path and the secure flag against url, so only
                // fitting cookies go out with the request.
                if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
