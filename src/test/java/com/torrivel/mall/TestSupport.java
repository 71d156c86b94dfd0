package com.torrivel.mall;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.data.api.Apis;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.presenter.UserPresenter;

import mallserver.MallServer;
import mallserver.SmsGateway;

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
