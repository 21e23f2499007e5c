/*
 * Checks request tickets end to end: a ticket signed with one key is serialized, URL-decoded the
 * way a servlet receives it, and read back. Its fields survive the trip, including a non-ASCII
 * return URL. It validates only under the key that issued it. Text with too few parts yields a
 * ticket whose fields are all null.
 */
package com.h3c.sso.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.junit.Test;

public class RequestTicketTest {

    private static final String KEY = "12345678";

    @Test
    public void issuedTicketReadsBackAndValidatesOnlyWithItsKey() throws Exception {
        // The Chinese path characters check that non-ASCII text survives encoding, URL-decoding
        // and parsing unchanged.
        String returnUrl = "http://localhost/应用/首页?lang=zh&page=1";
        RequestTicket ticket = RequestTicket.getInstance();
        ticket.setSiteId("site-01");
        ticket.setReturnUrl(returnUrl);
        String text = URLDecoder.decode(ticket.serialize(KEY), "UTF-8");

        RequestTicket read = RequestTicket.deserialize(text, KEY);
        assertEquals("site-01", read.getSiteId());
        assertEquals(returnUrl, read.getReturnUrl());
        read.validate(KEY, true);
        assertTrue(read.isValid());

        // Reading and validating the same text under a different key must fail.
        RequestTicket other = RequestTicket.deserialize(text, "87654321");
        other.validate("87654321", true);
        assertFalse(other.isValid());
    }

    @Test
    public void textWithTooFewPartsGivesEmptyTicket() throws Exception {
        // Three separated parts are not enough, so no field is filled in.
        RequestTicket read = RequestTicket.deserialize("c2l0ZQ==$dXJs$dGltZQ==", KEY);
        assertNull(read.getSiteId());
        assertNull(read.getReturnUrl());
        assertNull(read.getExpireTime());
        assertNull(read.getSignature());
    }
}
