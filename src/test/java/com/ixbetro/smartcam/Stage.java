package com.ixbetro.smartcam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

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
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
