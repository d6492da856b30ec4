package com.belvinor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.PuttiApplication;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start commands (see README), one a method: each runs its program from its start with the
 * server replacement on this machine, prints what the screen shows and writes a PNG of it under
 * target/. Not a test (surefire picks it only when named with -Dtest=StartApp#app or #formsApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** The app: Application, then the manifest's launcher, which loads the theme from the server. */
    @Test
    public void app() throws Exception {
        Activity activity = AppDriver.launch();
        AppDriver.waitUntil("the first screen", () -> !AppDriver.texts(null).isEmpty());
        show("app", activity);
    }

    /** The forms SDK's own program: its Application and home screen. */
    @Test
    @Config(application = PuttiApplication.class)
    public void formsApp() throws Exception {
        Activity activity = AppDriver.start(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        AppDriver.waitUntil("the home screen", () -> !AppDriver.texts(activity.getWindow().getDecorView()).isEmpty());
        show("forms-app", activity);
    }

    private static void show(String name, Activity activity) throws Exception {
        for (int i = 0; i < 20; i++) {
            AppDriver.waitUntil("the screen to settle", () -> true);
            Thread.sleep(50);
        }
        System.out.println("=== " + name + ": the screen shows");
        for (String text : AppDriver.texts(null)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        File png = new File("target/start-" + name + ".png");
        AppDriver.screenshot(root, png);
        System.out.println("=== window drawn to " + png.getAbsolutePath());
    }
}
