package com.quamemex.baena;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper until a condition holds (AsyncTasks and Retrofit callbacks
 * finish on other threads and post back to it).
 */
public final class Espera {

    private Espera() {
    }

    public static void hasta(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("la condicion no se cumplio a tiempo");
    }

    /** Runs the main looper for half a second, for what must not happen. */
    public static void unPoco() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
