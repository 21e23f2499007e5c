/*
 * Carries the user data returned after login and converts it to and from one "$"-separated token.
 * Each user field is turned into UTF-16LE bytes, encrypted with CryptUtil.desEncrypt under the
 * key, and Base64-encoded. The inherited expiry time, cookie expiry time and signature are only
 * Base64-encoded or kept as text. serialize and deserialize share a fixed field order with an
 * optional ninth cookie id. deserialize ends by calling validate, so a parsed ticket reports
 * through isValid whether it is unexpired and its signature matches. Login status, password,
 * captcha and site id are held in memory only and never enter the token.
 */
package com.h3c.sso.entity;

import com.h3c.sso.util.Base64Util;
import com.h3c.sso.util.CryptUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class ResponseTicket extends Ticket {
	private String loginStatus;
    private String password;
    private String captcha;
    private String siteId;
	private String userCompanyId;
	private String userIsAdmin;
    private String userIdentity;
    private String userUid;
    private String userRight;
	/**
	 * Optional. It is written as a ninth token field only when non-null, and read back only when
	 * the token has more than eight fields.
	 */
	private String cookieId;

    private static ResponseTicket responseTicket = null;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String strLoginStatus) {
    	this.loginStatus = strLoginStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String strPassword) {
        this.password = strPassword;
    }

    public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
    
    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String strSiteId) {
        this.siteId = strSiteId;
    }

    public String getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(String inUserCompanyId) {
    	this.userCompanyId = inUserCompanyId;

    }

    public String getUserIsAdmin() {
        return userIsAdmin;
    }

    public void setUserIsAdmin(String inUserIsAdmin){
        userIsAdmin = inUserIsAdmin;
    }
    
    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String strUserIdentity) {
        this.userIdentity = strUserIdentity;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String strUserUIDId) {
        this.userUid = strUserUIDId;
    }

    public String getUserRight() {
        return userRight;
    }

    public void setUserRight(String strUserRight) {
        this.userRight = strUserRight;
    }

    public String getCookieId() {
        return cookieId;
    }

    public void setCookieId(String strCookieId) {
        this.cookieId = strCookieId;
    }

    private ResponseTicket() {
    }

    /**
     * Returns one shared instance made on the first call. deserialize always builds its own new
     * ticket instead.
     */
    public static synchronized ResponseTicket getInstance() {
        if (responseTicket == null) {
            synchronized (ResponseTicket.class) {
                responseTicket = new ResponseTicket();
            }
        }
        return responseTicket;
    }

    /**
     * Inverse of getSerializeBytes: it Base64-decodes first, then decrypts with the same authKey.
     * Callers read the result as UTF-16LE, matching the encoding used before encryption. Any
     * exception from Base64Util or CryptUtil propagates out of deserialize.
     */
    private byte[] getDeserializeBytes(String strInfo, String authKey) throws Exception {
        byte[] base64Bytes = Base64Util.fromBase64String(strInfo);
        return CryptUtil.desDecrypt(base64Bytes, authKey);

    }

    /**
     * strInfo must be non-null, since getBytes is called on it. Each caller Base64-encodes the
     * encrypted bytes that come back.
     */
    private byte[] getSerializeBytes(String strInfo, String authKey) throws Exception {
        byte[] infoBytes = strInfo.getBytes("UTF-16LE");
        return CryptUtil.desEncrypt(infoBytes, authKey);
    }

    /**
     * Each deserialize/serialize pair below repeats the same steps for one field. On the way in it
     * decodes Base64, decrypts, and reads UTF-16LE; on the way out it does the reverse, and the
     * same authKey must be used for both directions.
     */
    protected void deserializeUserIdentity(String strUserIdentity, String authKey) throws Exception {
        byte[] decryptedBytes = getDeserializeBytes(strUserIdentity, authKey);
        strUserIdentity = new String(decryptedBytes, "UTF-16LE");
        this.userIdentity = strUserIdentity;
    }

    protected String serializeUserIdentity(String authKey) throws Exception {
        byte[] theIdentityBytes = getSerializeBytes(this.userIdentity,authKey);
        return Base64Util.toBase64String(theIdentityBytes);
    }

    protected void deserializeUserUid(String strUserUidId, String authKey) throws Exception {
        byte[] decryptedBytes = getDeserializeBytes(strUserUidId, authKey);
        strUserUidId = new String(decryptedBytes, "UTF-16LE");
        this.userUid = strUserUidId;
    }

    protected String serializeUserUid(String authKey) throws Exception {
        byte[] userUidIdBytes = getSerializeBytes(this.userUid,authKey);
        return Base64Util.toBase64String(userUidIdBytes);
        
    }

    protected void deserializeUserRight(String strUserRight, String authKey) throws Exception {
        byte[] decryptedBytes = getDeserializeBytes(strUserRight, authKey);
        strUserRight = new String(decryptedBytes, "UTF-16LE");
        this.userRight = strUserRight;
    }

    protected String serializeUserRight(String authKey) throws Exception {
        byte[] userRightBytes = getSerializeBytes(this.userRight, authKey);
        return Base64Util.toBase64String(userRightBytes);
    }

    protected void deserializeUserCompanyId(String strUserCompanyId, String authKey) throws Exception {
        byte[] decryptedBytes = getDeserializeBytes(strUserCompanyId, authKey);
        strUserCompanyId = new String(decryptedBytes, "UTF-16LE");
        this.userCompanyId = strUserCompanyId;
    }

    protected String serializeUserCompanyId(String authKey) throws Exception {
        byte[] theCompanyIDBytes = getSerializeBytes(this.userCompanyId, authKey);
        return Base64Util.toBase64String(theCompanyIDBytes);
    }

   protected void deserializeUserIsAdmin(String strUserIsAdmin,String authKey) throws Exception{
        byte[] decryptedBytes = getDeserializeBytes(strUserIsAdmin,authKey);
        strUserIsAdmin = new String(decryptedBytes,"UTF-16LE");
        this.userIsAdmin = strUserIsAdmin;
   }

   protected String serializeUserIsAdmin(String authKey) throws Exception{
        byte[] theIsAdminBytes = getSerializeBytes(this.userIsAdmin, authKey);
        return Base64Util.toBase64String(theIsAdminBytes);
   }

    protected void deserializeCookieID(String strCookieID,String authKey) throws Exception {
        byte[] decryptedBytes = getDeserializeBytes(strCookieID,authKey);
        strCookieID = new String(decryptedBytes,"UTF-16LE");
        this.cookieId = strCookieID;
    }

    protected String serializeCookieID(String authKey) throws Exception {
        byte[] theCookieIDBytes = getSerializeBytes(this.cookieId, authKey);
        return Base64Util.toBase64String(theCookieIDBytes);
    }

    /**
     * Token fields by index are: 0 identity, 1 expiry, 2 signature, 3 cookie expiry, 4 uid, 5
     * right, 6 company id, 7 admin flag, 8 optional cookie id. This order must match the
     * concatenation in serialize. The string must already be URL-decoded, because serialize
     * encodes "$" as "%24". With fewer than eight fields an empty, unvalidated ticket is returned
     * instead of an exception.
     */
    public static ResponseTicket deserialize(String strTicket, String authKey) throws Exception {
        ResponseTicket returnTicket = new ResponseTicket();

        String[] strs = strTicket.split(SEPRATOR_REGEX);
        if (8 > strs.length) {
            return returnTicket;
        }

        String strSecurityIdentity = strs[0];
        String strExpireTime = strs[1];
        String strSignature = strs[2];
        String strCookieExpireTime = strs[3];
        String strUserUID = strs[4];
        String strUserRight = strs[5];
        String strUserCompanyId = strs[6];
        String strUserIsAdmin  = strs[7];

        returnTicket.deserializeUserIdentity(strSecurityIdentity, authKey);
        returnTicket.deserializeExpireTime(strExpireTime, authKey);
        returnTicket.deserializeSignature(strSignature, authKey);
        returnTicket.deserializeCookieExpireTime(strCookieExpireTime,authKey);
        returnTicket.deserializeUserUid(strUserUID, authKey);
        returnTicket.deserializeUserRight(strUserRight, authKey);
        returnTicket.deserializeUserCompanyId(strUserCompanyId, authKey);
        returnTicket.deserializeUserIsAdmin(strUserIsAdmin,authKey); 
        // A ninth field is present only when the sender had a non-null cookieId. Fields beyond the
        // ninth are ignored.
        if (strs.length > 8) {
            returnTicket.deserializeCookieID(strs[8],authKey);
        }
        // Checks expiry and signature without throwing. An expired ticket or a mismatched
        // signature just leaves isValid false, so callers must check isValid() after
        // deserializing.
        returnTicket.validate(authKey);
        return returnTicket;

    }

    /**
     * Runs serializeExpireTime before serializeSignature, because the former resets expireTime to
     * now plus timeOut minutes and the signature hashes that value. Reversing them would sign the
     * old expiry. userIdentity, userUid, userRight, userCompanyId, userIsAdmin and
     * cookieExpireTime must all be set, since each is encoded or formatted without a null check.
     */
    public String serialize(String privateKey) throws Exception {
        String strIdentity = serializeUserIdentity(privateKey);
        String strExpireTime = serializeExpireTime(privateKey);
        String strSignature = serializeSignature(privateKey);
        String strUserUID = serializeUserUid(privateKey);
        String strUserRight = serializeUserRight(privateKey);
        String strUserCompanyID = serializeUserCompanyId(privateKey);
        String strUserIsAdmin = serializeUserIsAdmin(privateKey);
        String strCookieExpire = serializeCookieExpireTime(privateKey);

        String tmpReplyStr = strIdentity
                + SEPRATOR + strExpireTime + SEPRATOR
                + strSignature + SEPRATOR + strCookieExpire + SEPRATOR + strUserUID
                + SEPRATOR + strUserRight + SEPRATOR + strUserCompanyID
                + SEPRATOR + strUserIsAdmin ;
        // The cookie id is appended last so the eight fixed positions stay where deserialize reads
        // them.
        if (this.cookieId != null) {
            tmpReplyStr += SEPRATOR + serializeCookieID(privateKey);
        }

        // URL-encodes the whole token with UTF-8 so that "$" and any other reserved characters
        // survive being placed in a URL. The receiver must decode it before calling deserialize.
        return URLEncoder.encode(tmpReplyStr, "UTF-8");
    }

    /**
     * Prints only identity, uid, expiry and signature. The other user fields, password included,
     * are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserIdentity:");
        sb.append(this.userIdentity);
        sb.append("\n");
        sb.append("UserUID:");
        sb.append(this.userUid);
        sb.append("\n");
        sb.append("ExpireTime:");
        sb.append(this.getExpireTime() == null ? "null" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getExpireTime()));
        sb.append("\n");
        sb.append("Signature:");
        sb.append(this.getSignature());
        return sb.toString();
    }
}
