package com.travel.woqu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.util.ui.activity.BaseActivity;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the back-end replacement on one port for the whole run, fresh state per call; what a screen shows. */
public final class TestBackend {
    private static int port = 0;

    private TestBackend() {
    }

    /** (Re)starts the back-end replacement with its seed data and points the app at it. */
    public static synchronized void start() throws Exception {
        // Lists on earlier tests' screens stop paging: one left at its bottom asks for its next page
        // on every layout, and its failing replies (their token is gone) would show toasts here.
        for (Activity page : BaseActivity.activityStack) {
            View decor = page.getWindow().peekDecorView();
            if (decor != null) {
                stopPaging(decor);
            }
        }
        StubServer.stop();
        port = StubServer.start(port);
        System.setProperty("woqu.root_url", StubServer.rootUrl());
    }

    private static void stopPaging(View view) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopPaging(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Registers a user through the app's own services (verify code, register) and returns the logged-in user. */
    public static UserInfo register(String mobile, String password) {
        UserService.getVerifyCode(true, mobile);
        UserService.doNewRegist(mobile, password, StubServer.lastVerifyCode(mobile), "test");
        return UserService.login(mobile, password);
    }

    /** Registers a user and makes it the app's signed-in user, as a login does. */
    public static UserInfo signIn(String mobile, String password) {
        UserInfo user = register(mobile, password);
        CApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds (background work posts its results there); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A view by id under a root, looking into the pages of tab hosts too (each hosted child is its own id namespace). */
    public static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View find(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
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
