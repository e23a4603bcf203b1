package com.ixbetro.smartcam.safe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.IOTC.Device;
import com.tutk.P2PCam264.MyCamera;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** The state the app reaches after the device list: house H0001 selected, its device connected. */
final class Fixture {
    static final String UID = "ZXCVBNMASDFGHJKL1111", KEY = "123456";

    private Fixture() {
    }

    /** Waits until actual gives expected; if it never does, fails showing what it gave last. */
    static void waitEquals(String expected, Supplier<String> actual) {
        try {
            Stage.waitFor(() -> actual.get().equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    /** Selects house H0001 and connects its camera as MyApplication does; the stand-in device starts with lamps off, no zone armed or tripped. */
    static Device connect() {
        Stage.BACKEND.port();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("HOUSE_ID", "H0001").putString("DEVICE_TYPE", "HomeTek").apply();
        MyApplication.setDeviceEntity(null);
        MyCamera old = MyApplication.getCamera("test");
        if (old != null) old.disconnect();
        MyCamera cam = new MyCamera("Sunrise Tower 5F", UID, "admin", KEY, "D0001");
        cam.registerIOTCListener(app);
        cam.connect(UID);
        cam.start(0, "admin", KEY);
        MyApplication.setCamera(cam);
        Stage.waitFor(() -> cam.isChannelConnected(0));
        Device d = Device.all().stream().filter(x -> x.uid.equals(UID)).findFirst().get();
        set(d, "lamps", 0);
        Arrays.fill((byte[]) get(d, "armed"), (byte) 0);
        Arrays.fill((byte[]) get(d, "tripped"), (byte) 0);
        return d;
    }

    /** A stand-in's private field (their state is reset or seeded through these). */
    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object v) {
        try {
            Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            f.set(o instanceof Class ? null : o, v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs r off the main thread (Room refuses the main thread) and waits for it. */
    static void off(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs open (a screen opening) while the app's pool holds its work, then lets it run: what the screen loads on the pool arrives after it is shown, as on a slow database. */
    static void late(Runnable open) {
        CountDownLatch gate = new CountDownLatch(1);
        set(ThreadPoolUtil.class, "instance", Executors.newCachedThreadPool(r -> new Thread(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            r.run();
        })));
        open.run();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
    }

    /** Lets the main looper's clock run on by ms. */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drawable resource a view's background or image was made from. */
    static int art(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
