/*
 * Checks StringUtil's phone validation and masking, and its money formatting, with fixed inputs
 * and expected outputs.
 */
package com.brasato.jinhuiaia.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringUtilTest {
    @Test
    fun mobileNumbersAreCheckedAndMasked() {
        assertTrue(StringUtil.isMobile("13812345678"))
        // Ten digits, or a first digit other than 1, fail the check.
        assertFalse(StringUtil.isMobile("1381234567"))
        assertFalse(StringUtil.isMobile("23812345678"))
        assertEquals("138****5678", StringUtil.visibleMobile("13812345678"))
        // Too short to mask, so the input is returned unchanged.
        assertEquals("12345", StringUtil.visibleMobile("12345"))
    }

    @Test
    fun moneyIsShownWithTwoDecimals() {
        // Null becomes 0.00, and 12.5 is padded to two decimals; a whole float drops its decimals.
        assertEquals("0.00", StringUtil.doubleto2(null as String?))
        assertEquals("12.50", StringUtil.doubleto2("12.5"))
        assertEquals("12", StringUtil.toNo0(12.0f))
        // Two, not three, matches of aa in aaaa, so matches do not overlap with this flag.
        assertEquals(2, StringUtil.countStr("aaaa", "aa", true))
    }
}
