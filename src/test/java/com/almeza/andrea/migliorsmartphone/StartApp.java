/*
 * Launches MainActivity against a local server reading stubs/backend/Database.txt and waits up to
 * ten seconds for the first card. It then prints the date title and each card's name and saves the
 * whole window as a PNG. The server is stopped whether or not anything arrived.
 */
package com.almeza.andrea.migliorsmartphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.DatabaseServer;

/**
 * The app's start: runs MainActivity in Robolectric against the stand-in database server serving
 * stubs/backend/Database.txt, prints what the screen shows and writes it to target/screen.png.
 * A plain test run leaves it out; start it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run has to start from the project
        // root.
        DatabaseServer server = new DatabaseServer(Paths.get("stubs/backend/Database.txt"));
        System.setProperty("urlDatabase", server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean drawn = DownloadTest.idleUntil(10000, () -> activity.subContainer.getChildCount() > 0);
        server.stop();

        System.out.println(drawn ? "Database of " + activity.getTitle() : "Nothing downloaded from " + server.url());
        for (int i = 0; i < activity.subContainer.getChildCount(); i++) {
            ViewGroup titleRow = (ViewGroup) ((ViewGroup) activity.subContainer.getChildAt(i)).getChildAt(0);
            System.out.println("- " + ((TextView) titleRow.getChildAt(0)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The window fills the screen set by the Config qualifiers, 360 by 640 dp at xhdpi, that
        // is 720 by 1280 pixels; native graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream needs the target folder to exist; PNG is lossless, so the quality of
        // 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
