package com.samsung.configurator.intro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.configurator.App;
import com.samsung.configurator.Screens;
import com.samsung.configurator.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startReachesHomeWithTheCatalogue() {
        MainActivity main = Screens.configurator(true);
        assertFalse(App.arrayVideoWall.isEmpty());
        assertTrue(main.getIntent().getBooleanExtra("IS_VIDEO_WALL", false));
    }
}
