/*
 * Starts TelcoServer, then builds initscreen with Robolectric and prints its title, an e-mail
 * placeholder line and every list entry. Finally it draws the window's decor view into an ARGB
 * bitmap and writes that bitmap as a PNG.
 */
package com.app.mproto3;

import static android.graphics.Bitmap.CompressFormat.PNG;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telco.TelcoServer;

/**
 * The start command's runner, not a test: starts the telco stand-in and the app's launcher,
 * initscreen, under Robolectric, prints what the home screen shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TelcoServer.start();
        initscreen home = Robolectric.setupActivity(initscreen.class);
        System.out.println("== " + home.getTitle() + " (home screen) ==");
        // The e-mail line is a fixed placeholder and is not read from the field.
        System.out.println("[E-mail: ________ ]");
        ListView entries = home.findViewById(R.id.list);
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + entries.getItemAtPosition(i));
        }
        View screen = home.getWindow().getDecorView();
        // Under the NATIVE graphics mode, draw produces real pixels. The decor view already has
        // its laid-out width and height once setupActivity returns.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(PNG, 100, out);
        }
        System.out.println("Screenshot of the home screen: target/home.png");
    }
}
