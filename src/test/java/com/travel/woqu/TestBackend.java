package com.travel.woqu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.woqu.stubserver.StubServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: the back-end replacement on one port for the whole run, fresh state per call; what a screen shows. */
public final class TestBackend {
    private static int port = 0;

    private TestBackend() {
    }

    /** (Re)starts the back-end replacement with its seed data and points the app at it. */
    public static synchronized void start() throws Exception {
        StubServer.stop();
        port = StubServer.start(port);
        System.setProperty("woqu.root_url", StubServer.rootUrl());
    }

    /** The texts of the visible TextViews (buttons and inputs included) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws a view to a PNG file when the system property woqu.shot names a folder. */
    public static void screenshot(View view, String name) throws Exception {
        String dir = System.getProperty("woqu.shot");
        if (dir == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(dir + "/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
