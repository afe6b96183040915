/*
 * Drives the app's start-up and saves a picture of the result instead of asserting anything. It
 * waits on the splash, then opens MainActivity with the intent the splash started. It waits again
 * until the offers progress bar is no longer visible before measuring, printing and drawing the
 * window. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.quamemex.baena;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (README: "Start the app"): the web-service stand-in,
 * then SplashActivity until it opens MainActivity, whose first screen is printed and drawn to
 * target/pantalla-principal.png. Not one of the tests (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InicioApp {

    @Test
    public void arrancar() throws Exception {
        Servidor.arrancar();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Espera.hasta(() -> splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Building from the splash's intent gives MainActivity any extras the splash passed.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Espera.hasta(() -> {
            ProgressBar progreso = (ProgressBar) main.findViewById(R.id.progressOfertas);
            // Null counts as not ready, so the wait ends only once the bar exists and is hidden or
            // gone.
            return progreso != null && progreso.getVisibility() != View.VISIBLE;
        });

        View pantalla = main.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout gives every view a size, which drawing needs; the
        // bitmap below uses the same size.
        pantalla.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, 480, 800);
        System.out.println("== " + main.getString(R.string.app_name) + ": pantalla principal ==");
        imprimirTextos(main.findViewById(R.id.toolbar_actionbar));
        imprimirTextos(main.findViewById(R.id.container));

        Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        File salida = new File("target/pantalla-principal.png");
        try (FileOutputStream out = new FileOutputStream(salida)) {
            // PNG is lossless, so the quality value 100 has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagen: " + salida.getAbsolutePath());
    }

    /**
     * Prints non-empty texts depth-first, in child order.
     */
    private void imprimirTextos(View vista) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (vista == null || !vista.isShown()) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
