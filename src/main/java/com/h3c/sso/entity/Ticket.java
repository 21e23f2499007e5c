/*
 * Holds the expiry time and keyed signature shared by request and response tickets, along with the
 * Base64/UTF-16LE conversion of their dates. On serialization the expiry is reset to the current
 * time plus timeOut minutes. The signature is CryptUtil.getMD5WithKey over that expiry's formatted
 * text. validate recomputes the signature from the parsed expiry and compares it with the stored
 * one. Dates use the pattern yyyy-MM-dd HH:mm:ss and keep whole seconds, so a parsed expiry
 * formats back to exactly the text that was signed.
 */
package com.h3c.sso.entity;

import com.h3c.sso.util.Base64Util;
import com.h3c.sso.util.CryptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Ticket {

    /**
     * Per-instance formatter. SimpleDateFormat is not thread-safe, so one ticket should not be
     * serialized or validated from several threads at once.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final static String SEPRATOR = "$";
    /**
     * String.split takes a regular expression, where a bare "$" means end of input, so the escaped
     * form is needed for splitting.
     */
    public final static String SEPRATOR_REGEX = "\\$";

    private Date expireTime;
    private String signature;
    /**
     * Minutes of validity added by serializeExpireTime. The default of 5 gives 300 seconds.
     */
    private int timeOut = 5;
    private Date cookieExpireTime;
    private boolean isValid;

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public Date getCookieExpireTime() {
        return cookieExpireTime;
    }

    public void setCookieExpireTime(Date cookieExpireTime) {
        this.cookieExpireTime = cookieExpireTime;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void validate(String authKey) throws Exception {
        validate(authKey, false);
    }
    
    /**
     * isValid is reset to false first, so a ticket that fails either check never keeps an earlier
     * true. With isReqTicket false, an expiry before now returns early: for example, expiry
     * 10:00:00 checked at 10:00:01 is invalid. With isReqTicket true, only the signature is
     * compared. expireTime must be set in both cases.
     */
    public void validate(String authKey,boolean isReqTicket)throws Exception{
    	isValid = false;
    	
    	if(false==isReqTicket){
    		//不忽略过期时间时判断是否过期
	    	Date current = new Date();
	    	if (expireTime.before(current)) {
	    		return;
	    	}
    	}
    	
    	String signature = serializeSignature(authKey);
    	if (signature.equals(this.signature)) {
    		isValid = true;
    	}
    }

    /**
     * Converts Base64 text to a UTF-16LE string, then to a Date via sdf.parse. Text that does not
     * match the pattern makes parse throw.
     */
    private Date deserializeTime(String strExpireTime, String authKey) throws Exception {
        byte[] bytesExpireTime = Base64Util.fromBase64String(strExpireTime);
        strExpireTime = new String(bytesExpireTime, "UTF-16LE");
        return this.sdf.parse(strExpireTime);
    }

    protected void deserializeExpireTime(String strExpireTime, String authKey) throws Exception {
        this.expireTime = deserializeTime(strExpireTime, authKey);
    }

    protected void deserializeCookieExpireTime(String strCookieExpireTime, String authKey) throws Exception {
        this.cookieExpireTime = deserializeTime(strCookieExpireTime, authKey);
    }

    /**
     * Stored as received, without decoding, because validate compares Base64 text with Base64
     * text.
     */
    protected void deserializeSignature(String strSignature, String authKey) {
        this.signature = strSignature;
    }

    protected String serializeExpireTime(String privateKey) throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // timeOut is in minutes; it is multiplied by 60 and added as seconds, so 5 gives now plus
        // 300 seconds. This overwrites any expiry already set, and serializeSignature then signs
        // the new value.
        cal.add(Calendar.SECOND, this.timeOut * 60);
        this.expireTime = cal.getTime();

        String expireTimeStr = this.sdf.format(expireTime);
        byte[] expireTimeBytes = expireTimeStr.getBytes("UTF-16LE");
        return Base64Util.toBase64String(expireTimeBytes);
    }

    protected String serializeCookieExpireTime(String privateKey) throws Exception {
        String expireTimeStr = this.sdf.format(this.cookieExpireTime);
        byte[] expireTimeBytes = expireTimeStr.getBytes("UTF-16LE");
        return Base64Util.toBase64String(expireTimeBytes);
    }

    /**
     * The signed input is the formatted expiry alone, as UTF-16LE bytes, hashed with the key.
     * validate compares the Base64 result as text against the stored signature.
     */
    protected String serializeSignature(String privateKey) throws Exception {
        String expireTimeStr = this.sdf.format(this.expireTime);
        byte[] tmpBytes = expireTimeStr.getBytes("UTF-16LE");
        byte[] hashMacBytes = CryptUtil.getMD5WithKey(tmpBytes, privateKey);
        return Base64Util.toBase64String(hashMacBytes);
    }
}
