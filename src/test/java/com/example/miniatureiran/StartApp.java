package com.example.miniatureiran;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app from its launcher entry under Robolectric, with the stub
 * server up, following the screens it opens; prints what the home screen and its dialog show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity screen = AppDriver.home();
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println(AppDriver.texts(screen.getWindow().getDecorView()));
        System.out.println("== dialog");
        System.out.println(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
    }
}
