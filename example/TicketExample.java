import com.h3c.sso.entity.RequestTicket;
import com.h3c.sso.entity.ResponseTicket;

import java.net.URLDecoder;
import java.util.Date;

/**
 * Issues a request ticket and a response ticket with a shared key, reads each
 * back as a servlet would (the query parameter arrives URL-decoded) and prints
 * what came back. Run after the build:
 * java -cp target/classes example/TicketExample.java [key of at least 8 ASCII characters]
 */
public class TicketExample {

    /**
     * Falls back to the key the tests use when no argument is given.
     */
    public static void main(String[] args) throws Exception {
        String key = args.length > 0 ? args[0] : "12345678";

        RequestTicket request = RequestTicket.getInstance();
        request.setSiteId("site-01");
        // The query's ? and & must survive serialize's URL-encoding and come back unchanged after
        // decoding.
        request.setReturnUrl("http://localhost:8080/app/home?lang=en&page=1");
        String requestText = request.serialize(key);
        System.out.println("Request ticket (URL-encoded): " + requestText);

        // serialize returns URL-encoded text, so it is decoded once here before deserialize sees
        // it.
        RequestTicket requestRead = RequestTicket.deserialize(URLDecoder.decode(requestText, "UTF-8"), key);
        // The request ticket is checked by an explicit validate call; the response ticket below is
        // checked by isValid alone.
        requestRead.validate(key, true);
        System.out.println(requestRead);
        System.out.println("Valid:" + requestRead.isValid());
        System.out.println();

        ResponseTicket response = ResponseTicket.getInstance();
        response.setUserIdentity("alice");
        response.setUserUid("1001");
        response.setUserRight("read,write");
        response.setUserCompanyId("42");
        response.setUserIsAdmin("false");
        // 60 * 60 * 1000L = 3,600,000 ms, one hour ahead.
        response.setCookieExpireTime(new Date(System.currentTimeMillis() + 60 * 60 * 1000L));
        String responseText = response.serialize(key);
        System.out.println("Response ticket (URL-encoded): " + responseText);

        ResponseTicket responseRead = ResponseTicket.deserialize(URLDecoder.decode(responseText, "UTF-8"), key);
        System.out.println(responseRead);
        System.out.println("UserRight:" + responseRead.getUserRight());
        System.out.println("UserCompanyId:" + responseRead.getUserCompanyId());
        System.out.println("UserIsAdmin:" + responseRead.getUserIsAdmin());
        System.out.println("CookieExpireTime:" + responseRead.getCookieExpireTime());
        System.out.println("Valid:" + responseRead.isValid());
    }
}
