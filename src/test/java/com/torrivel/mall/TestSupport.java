package com.torrivel.mall;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.data.api.Apis;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.presenter.UserPresenter;

import mallserver.MallServer;
import mallserver.SmsGateway;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Okio;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one stub API server for the whole run, with the app pointed at it, and waiting on
 * the main looper while the app's calls go over HTTP.
 */
public final class TestSupport {

    public static final String PASSWORD = "abc123";

    private static MallServer sServer;
    private static final AtomicInteger sPhones = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 10);

    /**
     * Called from each test's @Before. Also re-arms ButterKnife's click debounce: it re-enables
     * clicks by a post to the main looper, which is dropped when a test ends right after a click.
     */
    public static synchronized MallServer server() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (sServer == null) {
            sServer = MallServer.start(0, null);
            System.setProperty("mall.api.url", sServer.url());
        }
        return sServer;
    }

    /** A phone number no user has yet. */
    public static String newPhone() {
        return String.format("139%08d", sPhones.incrementAndGet());
    }

    /**
     * Registers a new user (password PASSWORD) on the server and signs in through the app's own
     * UserPresenter; returns the phone.
     */
    public static String signIn() {
        String phone = newPhone();
        Apis apis = ApiClient.getApis();
        try {
            apis.captcha(new Payload.CaptchaPayload(phone, Payload.CaptchaPayload.REGISTER)).execute();
            apis.register(new Payload.RegisterPayload(phone, PASSWORD, SmsGateway.lastCode(phone))).execute();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        new UserPresenter().login(phone, PASSWORD);
        waitUntil("login", () -> App.getInst().getUser() != null);
        return phone;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that leave nothing to wait on. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the app's next calls at url; the new client has no session cookie. */
    public static void pointApiAt(String url) {
        System.setProperty("mall.api.url", url);
        ReflectionHelpers.setStaticField(ApiClient.class, "apis", null);
    }

    /**
     * Points the app's client at a new HeldApi for act (no session); the Apps of later tests go to
     * the stub server again.
     */
    public static HeldApi holdFirst(String act) throws IOException {
        HeldApi held = new HeldApi(act);
        pointApiAt(held.url());
        ApiClient.getApis();
        System.setProperty("mall.api.url", sServer.url());
        return held;
    }

    /**
     * A local API in front of the stub server that passes calls on, but holds the first call of
     * one act until release().
     */
    public static final class HeldApi {
        private final HttpServer mHttp;
        private final CountDownLatch mRelease = new CountDownLatch(1);
        private final AtomicBoolean mHolding = new AtomicBoolean();
        private final AtomicBoolean mAnswered = new AtomicBoolean();

        HeldApi(String act) throws IOException {
            OkHttpClient client = new OkHttpClient();
            mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mHttp.setExecutor(Executors.newCachedThreadPool());
            mHttp.createContext("/", ex -> {
                byte[] request = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
                boolean hold = new String(request, StandardCharsets.UTF_8).contains("\"" + act + "\"")
                        && mHolding.compareAndSet(false, true);
                try {
                    if (hold) {
                        mRelease.await();
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] bytes = client.newCall(new Request.Builder().url(sServer.url())
                        .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), request))
                        .build()).execute().body().bytes();
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
                if (hold) {
                    mAnswered.set(true);
                }
            });
            mHttp.start();
        }

        public String url() {
            return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
        }

        public boolean holding() {
            return mHolding.get();
        }

        /** Lets the held call through; returns once it is answered. */
        public void release() {
            mRelease.countDown();
            waitUntil("held call answered", mAnswered::get);
        }
    }

    /** Taps, on each level of the area picker in turn, the row with that name. */
    public static void pickArea(AreaSelectorActivity picker, String... names) {
        for (String name : names) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) picker.getSupportFragmentManager().findFragmentById(R.id.data_fragment).getView();
            int row = 0;
            while (!name.equals(list.getItemAtPosition(row))) {
                row++;
            }
            list.performItemClick(null, row, row);
        }
    }

    /** The texts of the TextViews that are shown under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
