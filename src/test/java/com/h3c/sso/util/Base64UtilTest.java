/*
 * Checks that Base64 text whose plus signs became spaces, as URL-decoding does, still decodes to
 * the original bytes.
 */
package com.h3c.sso.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64UtilTest {

    @Test
    public void spacesDecodedFromPlusSignsAreRetriedAsPlus() {
        byte[] bytes = { (byte) 0xfb, (byte) 0xef, 0x01 };
        String text = Base64Util.toBase64String(bytes);
        assertEquals("++8B", text);

        assertArrayEquals(bytes, Base64Util.fromBase64String(text.replace('+', ' ')));
    }
}
