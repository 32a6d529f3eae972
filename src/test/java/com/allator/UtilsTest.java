/*
 * Checks the points word's plural form by count, and bytesToHex.
 */
package com.allator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void pointsWordFollowsRussianPluralAndHashIsLowerHex() {
        assertEquals("балл", Utils.getBalls(null, 21));
        assertEquals("балла", Utils.getBalls(null, 3));
        assertEquals("баллов", Utils.getBalls(null, 12));
        assertEquals("баллов", Utils.getBalls(null, 50));
        // Each byte becomes two zero-padded lowercase digits: 0 gives 00, 255 gives ff and 10
        // gives 0a.
        assertEquals("00ff0a", Utils.bytesToHex(new byte[]{0, (byte) 255, 10}));
    }
}
