/*
 * Opens the video wall configurator, taps the help tab, builds the HelpActivity it started, and
 * checks that the back button finishes it.
 */
package com.samsung.configurator.help;

import static org.junit.Assert.assertTrue;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpTabOpensTheGuideAndItsCloseButtonGoesBack() {
        // Reaches the configurator through the full launch chain, so the local server must answer.
        MainActivity main = Screens.configurator(true);
        main.findViewById(R.id.ib_tab_menu_helf).performClick();
        HelpActivity help = Screens.next(main, HelpActivity.class);
        help.findViewById(R.id.btn_page_back).performClick();
        assertTrue(help.isFinishing());
    }
}
