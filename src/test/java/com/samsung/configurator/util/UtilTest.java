/*
 * Checks the unit conversions and number formatting in Util, and how PreferenceUtil stores values,
 * under Robolectric so the preferences get an application Context.
 */
package com.samsung.configurator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void unitConversions() {
        // Each tolerance follows the precision of its expected value; the 2.5 m round trip must
        // come back within 1e-5.
        assertEquals(3.2808f, Util.convertMeterToFeet(1f), 1e-4f);
        assertEquals(0.3048f, Util.convertFeetToMeters(1f), 1e-6f);
        assertEquals(2.5f, Util.convertFeetToMeters(Util.convertMeterToFeet(2.5f)), 1e-5f);
        assertEquals(39.37f, Util.convertMetersToInch(1f), 1e-2f);
        // decimalForm keeps at most two decimals and drops trailing zeros, so 3.28084 gives "3.28"
        // and 2 gives "2".
        assertEquals("3.28", Util.decimalForm(3.28084f));
        assertEquals("0.5", Util.decimalForm(0.5f));
        assertEquals("2", Util.decimalForm(2f));
    }

    @Test
    public void preferencesFallBackToTheirDefaultsWhenUnsetOrCleared() {
        PreferenceUtil pref = PreferenceUtil.instance(RuntimeEnvironment.getApplication());
        // Sets values opposite to their defaults, so the checks after clear() show each getter
        // falling back rather than keeping the old value.
        pref.setUserEmail("demo@displays.example");
        pref.setShowPermission(false);
        pref.setFinishCopy(true);
        assertEquals("demo@displays.example", pref.getUserEmail());
        assertFalse(pref.isShowPermission());
        assertTrue(pref.isFinishCopy());
        pref.clear();
        assertEquals("", pref.getUserEmail());
        assertEquals("", pref.getIsClear());
        assertTrue(pref.isShowPermission());
        assertFalse(pref.isFinishCopy());
    }
}
