/*
 * Checks that CommonUtils.isUpdate compares dotted versions number by number and that SettingUtils
 * keeps only push aliases made of allowed characters.
 */
package com.dorlebex.sdb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingUtilsTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // 1.10 beats 1.9 because the parts compare as numbers, 10 > 9, not as text.
        assertTrue(CommonUtils.isUpdate("1.10", "1.9"));
        assertTrue(CommonUtils.isUpdate("1.0.1", "1.0"));
        assertFalse(CommonUtils.isUpdate("1.0", "1.0.0"));
        assertFalse(CommonUtils.isUpdate("0.9.9", "1.0"));
    }

    @Test
    public void onlyValidPushAliasesAreKept() {
        SettingUtils.setJPushAlias("sdb_138@shop");
        assertEquals("sdb_138@shop", SettingUtils.getJPushAlias());
        // A rejected alias clears the stored one rather than keeping the previous value.
        SettingUtils.setJPushAlias("sdb 138-shop");
        assertEquals("", SettingUtils.getJPushAlias());
    }
}
