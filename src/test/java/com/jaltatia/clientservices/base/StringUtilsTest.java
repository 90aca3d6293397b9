/*
 * Checks that NormalizeString turns the accented e into a plain one and keeps the plus sign,
 * digits and spaces.
 */
package com.jaltatia.clientservices.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void normalizeStringKeepsPlusAndDropsAccents() {
        assertEquals("+1 555 Cafe", StringUtils.NormalizeString("+1 555 Caf\u00e9"));
    }
}
