/*
 * Checks CommonUtils' conversions at 2.54 cm to the inch, and the range that DeviceSp reads back
 * from a saved info frame.
 */
package com.yq.tent.tentble;

import com.yq.tent.tentble.utils.CommonUtils;
import com.yq.tent.tentble.utils.DeviceSp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The cm/inch conversions and the desk's stored range.
 */
public class RulesTest extends AppTest {

    @Test
    public void convertsBetweenCmAndInch() {
        // 100 / 2.54 = 39.37 kept to one decimal; 70 cm is 27.56 inches, up to 28; 130 cm is
        // 51.18, down to 51; an empty string stays empty.
        assertEquals("39.4", CommonUtils.cmTOInch("100"));
        assertEquals("35", CommonUtils.cmTOInchRound("90"));
        assertEquals("", CommonUtils.cmTOInchRound(""));
        assertEquals(28, CommonUtils.cmTOInchUp("70"));
        assertEquals(51, CommonUtils.cmTOInchDown("130"));
        assertEquals(71, CommonUtils.InchToCm(app, "28"));
    }

    @Test
    public void readsTheRangeFromTheDeviceInfo() {
        assertEquals(70, DeviceSp.getDeviceLowHeight(app));
        assertEquals("130", DeviceSp.getHighHeight(app));
        // 0320 and 04b5 are 800 and 1205 tenths of a centimetre, read back as 80 and 120, with the
        // half centimetre dropped.
        DeviceSp.saveDeviceHeight(app, "5a0921" + "03e8" + "0320" + "04b5");
        assertEquals("80", DeviceSp.getLowHeight(app));
        assertEquals(120, DeviceSp.getDeviceHighHeight(app));
    }
}
