/*
 * Checks response tickets. A shared helper issues one with fixed user fields and a chosen timeout
 * and cookie expiry. A valid ticket reads back every field, plus the cookie id set on the instance
 * before issuing. An expired ticket, one with a swapped part or one built from junk parts is not
 * valid.
 */
package com.h3c.sso.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.Date;

import org.junit.Test;

public class ResponseTicketTest {

    private static final String KEY = "12345678";

    /**
     * Builds, signs and URL-decodes a ticket, giving the text a servlet would pass to deserialize.
     */
    private static String issue(int timeOut, Date cookieExpireTime) throws Exception {
        ResponseTicket ticket = ResponseTicket.getInstance();
        ticket.setUserIdentity("张三");
        ticket.setUserUid("1001");
        ticket.setUserRight("read,write");
        ticket.setUserCompanyId("42");
        ticket.setUserIsAdmin("true");
        ticket.setTimeOut(timeOut);
        ticket.setCookieExpireTime(cookieExpireTime);
        return URLDecoder.decode(ticket.serialize(KEY), "UTF-8");
    }

    @Test
    public void issuedTicketReadsBackValid() throws Exception {
        Date cookieExpireTime = new Date(System.currentTimeMillis() + 3600 * 1000L);
        // The test expects getInstance to hand back the instance that issue then fills in, so a
        // cookie id set here is carried into the next issued ticket.
        ResponseTicket.getInstance().setCookieId(null);
        assertNull(ResponseTicket.deserialize(issue(5, cookieExpireTime), KEY).getCookieId());
        ResponseTicket.getInstance().setCookieId("c-7");
        ResponseTicket read = ResponseTicket.deserialize(issue(5, cookieExpireTime), KEY);

        assertEquals("张三", read.getUserIdentity());
        assertEquals("1001", read.getUserUid());
        assertEquals("read,write", read.getUserRight());
        assertEquals("42", read.getUserCompanyId());
        assertEquals("true", read.getUserIsAdmin());
        assertEquals("c-7", read.getCookieId());
        // Compared in whole seconds, so the round trip need not keep milliseconds.
        assertEquals(cookieExpireTime.getTime() / 1000, read.getCookieExpireTime().getTime() / 1000);
        assertTrue(read.isValid());
    }

    @Test
    public void expiredTamperedOrShortTicketIsNotValid() throws Exception {
        Date cookieExpireTime = new Date(System.currentTimeMillis() + 3600 * 1000L);
        // A timeout of -1 must make the read-back ticket invalid even though every other field is
        // genuine.
        assertFalse(ResponseTicket.deserialize(issue(-1, cookieExpireTime), KEY).isValid());

        // Replaces the third part with a different, well-formed Base64 value and rejoins the
        // parts, so only that part differs from the genuine ticket.
        String[] parts = issue(5, cookieExpireTime).split(Ticket.SEPRATOR_REGEX);
        parts[2] = "AAAAAAAAAAAAAAAAAAAAAA==";
        assertFalse(ResponseTicket.deserialize(String.join(Ticket.SEPRATOR, parts), KEY).isValid());

        // Seven parts that are not real Base64 content must not count as valid.
        assertFalse(ResponseTicket.deserialize("a$b$c$d$e$f$g", KEY).isValid());
    }
}
