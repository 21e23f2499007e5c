/*
 * Carries a site id and a return URL, plus the inherited expiry time and signature, and converts
 * them to and from one text token. serialize joins four fields with the "$" separator in the order
 * site id, return URL, expiry, signature, then URL-encodes the whole token. deserialize splits
 * that same order back into a new instance. Site id and return URL are only Base64 of their
 * UTF-16LE bytes and are not encrypted.
 */
package com.h3c.sso.entity;

import com.h3c.sso.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class RequestTicket extends Ticket {
	private String siteId;
	private String returnUrl;
	private static RequestTicket requestTicket = null;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String strSiteId) {
		this.siteId = strSiteId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String strReturnUrl) {
		this.returnUrl = strReturnUrl;
	}

	private RequestTicket() {
	}

	/**
	 * Returns one shared instance, created on the first call. deserialize does not use it and
	 * always builds a new object.
	 */
	public static synchronized RequestTicket getInstance() {
		if (requestTicket == null) {
			synchronized (RequestTicket.class) {
				requestTicket = new RequestTicket();
			}
		}
		return requestTicket;
	}

	/**
	 * Reverses serializeSiteID: it Base64-decodes the text and reads the bytes back as UTF-16LE,
	 * the same encoding used when writing.
	 */
	protected void deserializeSiteID(String strSiteID, String authKey) throws UnsupportedEncodingException {
		byte[] base64Bytes = Base64Util.fromBase64String(strSiteID);
		strSiteID = new String(base64Bytes, "UTF-16LE");
		this.siteId = strSiteID;
	}

	protected String serializeSiteID(String authKey) throws UnsupportedEncodingException {
		byte[] siteIDbytes = this.siteId.getBytes("UTF-16LE");
		return Base64Util.toBase64String(siteIDbytes);
	}

	protected void deserializeReturnUrl(String strReturnUrl, String authKey) throws UnsupportedEncodingException {
		byte[] base64Bytes = Base64Util.fromBase64String(strReturnUrl);
		strReturnUrl = new String(base64Bytes, "UTF-16LE");
		this.returnUrl = strReturnUrl;
	}

	protected String serializeReturnUrl(String authKey) throws UnsupportedEncodingException {
		byte[] theReturnURLbytes = this.returnUrl.getBytes("UTF-16LE");
		return Base64Util.toBase64String(theReturnURLbytes);
	}

	/**
	 * Expects a token that is already URL-decoded. URLEncoder turns "$" into "%24", so an encoded
	 * token would split into a single field. With fewer than four fields it returns an empty
	 * ticket instead of throwing, and fields after the fourth are ignored. It does not call
	 * validate, so isValid stays false until a caller does.
	 */
	public static RequestTicket deserialize(String strContext, String authKey) throws Exception {
		RequestTicket requestTicket = new RequestTicket();

		String[] strs = strContext.split(SEPRATOR_REGEX);
		if (4 > strs.length) {
			return requestTicket;
		}

		String strSiteID = strs[0];
		String strReturnUrl = strs[1];
		String strExpireTime = strs[2];
		String strSignature = strs[3];

		requestTicket.deserializeSiteID(strSiteID, authKey);
		requestTicket.deserializeReturnUrl(strReturnUrl, authKey);
		requestTicket.deserializeExpireTime(strExpireTime, authKey);
		requestTicket.deserializeSignature(strSignature, authKey);
		return requestTicket;
	}

	/**
	 * serializeExpireTime must run before serializeSignature, because it resets expireTime to now
	 * plus timeOut minutes and the signature is computed from that new value. siteId and returnUrl
	 * must be non-null, since getBytes is called on them.
	 */
	public String serialize(String authKey) throws Exception {
		String strSiteID = serializeSiteID(authKey);
		String strReturnUrl = serializeReturnUrl(authKey);
		String strExpireTime = serializeExpireTime(authKey);
		String strSignature = serializeSignature(authKey);

		String tmpRequestStr = strSiteID + SEPRATOR + strReturnUrl + SEPRATOR + strExpireTime + SEPRATOR
				+ strSignature;

		return URLEncoder.encode(tmpRequestStr, "UTF-8");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SiteId:");
		sb.append(this.siteId);
		sb.append("\n");
		sb.append("ReturnURL:");
		sb.append(this.returnUrl);
		sb.append("\n");
		sb.append("ExpireTime:");
		sb.append(this.getExpireTime() == null ? "null" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getExpireTime()));
		sb.append("\n");
		sb.append("Signature:");
		sb.append(this.getSignature());
		return sb.toString();
	}
}
