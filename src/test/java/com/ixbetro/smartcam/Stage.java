package com.ixbetro.smartcam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.util.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the app's tests share: the backend stand-in, started once in-process, and the settings
 * that point the app at it. Touch it before anything loads util.HttpUriCollection.
 */
public final class Stage {
    public static final Backend BACKEND;

    static {
        try {
            System.setProperty("smartcam.data", new File("stubs/data/homes.txt").getAbsolutePath());
            BACKEND = Backend.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + BACKEND.port();
        for (String host : new String[]{"backend", "video", "chat", "board"})
            System.setProperty("smartcam." + host, base);
    }

    private Stage() {
    }

    /**
     * Runs the main looper until the condition holds, as background work posts back to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 30 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As waitFor, with the main looper's clock moved on 100 ms each round, for what the app posts with a delay. */
    public static void waitForAsTimeRuns(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits, the clock moving on, until no snackbar is up. A snackbar shown while another is up
     * waits in Material's queue, where it can be lost, so a test lets the earlier one leave before
     * the step whose snackbar it awaits.
     */
    public static void waitForNoSnackbar() {
        waitForAsTimeRuns(() -> !snackbarUp());
    }

    /**
     * Runs a step whose answer the app shows as a snackbar behind one of its own ("please wait"),
     * and waits, the clock moving on, until answered: meanwhile each background request of the app
     * starts only once the step's first snackbars have left and no snackbar is up, so the answer
     * is not queued behind another.
     */
    public static void awaitAnswerAlone(Step step, BooleanSupplier answered) throws Exception {
        Field pool = field(ThreadPoolUtil.class, "instance");
        Object appPool = pool.get(null);
        CountDownLatch stepSnackbarsLeft = new CountDownLatch(1);
        ThreadPoolExecutor held = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            protected void beforeExecute(Thread worker, Runnable task) {
                try {
                    stepSnackbarsLeft.await();
                    while (snackbarUp())
                        Thread.sleep(10);
                } catch (InterruptedException e) {
                    worker.interrupt();
                }
            }
        };
        pool.set(null, held);
        try {
            step.run();
            waitForNoSnackbar();
            stepSnackbarsLeft.countDown();
            waitForAsTimeRuns(answered);
        } finally {
            pool.set(null, appPool);
            stepSnackbarsLeft.countDown();
            held.shutdown();
        }
    }

    /** Whether a snackbar is up or queued; read under the snackbar manager's lock, from any thread. */
    private static boolean snackbarUp() {
        try {
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Object instance = field(manager, "snackbarManager").get(null);
            if (instance == null)
                return false;
            synchronized (field(manager, "lock").get(instance)) {
                return field(manager, "currentSnackbar").get(instance) != null || field(manager, "nextSnackbar").get(instance) != null;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A test step, which may throw. */
    public interface Step {
        void run() throws Exception;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A form POST of key-value pairs to the backend stand-in, as another client would send it; the
     * reply's body.
     */
    public static String post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2)
            form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + BACKEND.port() + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers acc with its password and phone on the backend stand-in, and verifies it with the
     * code texted to the phone when verified; the account's token.
     */
    public static String account(String acc, String pw, String phone, boolean verified) throws Exception {
        String token = new JSONArray(post("/FxCloud/CloudRegisterForUser", "acc", acc, "pwd", pw, "name", acc,
                "mail", "m@example.com", "num", phone, "type", "android", "push", "")).getJSONObject(0).getString("token");
        if (verified && !post("/FxCloud/AppOpenQRcodeSms", "cToken", token, "type", "sms",
                "smscode", BACKEND.lastSms(phone).replaceAll("\\D", "")).contains("SmsOK"))
            throw new AssertionError("SMS code refused for " + acc);
        return token;
    }

    /**
     * Drops what earlier tests of the class left in the app's statics: the subscribers of their
     * applications and screens (a new default EventBus with this test's application on it), the
     * snackbar queue (a snackbar still current when its test ended would hold back every later
     * one), the selected camera and device, and the database instance.
     */
    public static void resetApp() throws Exception {
        field(EventBus.class, "defaultInstance").set(null, null);
        field(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager").set(null, null);
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
        if (MyApplication.getCamera("") != null)
            MyApplication.getCamera("").disconnect();
        MyApplication.setCamera(null);
        MyApplication.setDeviceEntity(null);
        MyApplication.Select_Device_Type = "";
        DeviceDatabase.onDestroy();
    }
}
