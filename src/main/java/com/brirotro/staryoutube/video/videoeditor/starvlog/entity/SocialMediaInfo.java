/*
 * Holds login details and tokens for Vimeo, Snapchat and Google accounts. toEncryptedJson passes
 * each value through AesCrypto.encrypt under a fixed key, and the JSON-string constructor reads
 * the same keys back through AesCrypto.decrypt. Saving is left to a Storage callback, which the
 * caller must set before update() is called. The has* checks look only at whether the login, or
 * for Vimeo the token, is non-null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import org.json.JSONObject;

import unnamed.AesCrypto;

public class SocialMediaInfo {
	private static final String KEY_VIMEO_LOGIN = "vimeo_login";
	private static final String KEY_VIMEO_TOKEN = "vimeo_token";
	private static final String KEY_VIMEO_TOKEN_TYPE = "vimeo_token_type";
	private static final String KEY_SNAPCHAT_LOGIN = "snapchat_login";
	private static final String KEY_SNAPCHAT_PASS = "snapchat_pass";
	private static final String KEY_SNAPCHAT_TOKEN = "snapchat_token";
	private static final String KEY_GOOGLE_LOGIN = "google_login";
	private static final String KEY_GOOGLE_PASS = "google_pass";
	private static final String KEY_GOOGLE_ATTESTATION = "google_attestation";

	private String mVimeoLogin;
	private String mVimeoToken, mVimeoTokenType;
	private String mSnapchatLogin, mSnapchatPass, mSnapchatToken;
	private String mGoogleLogin, mGooglePass, mGoogleAttestation;
	private Storage mStorage;

	public SocialMediaInfo() {
		//do nothing
	}

	public String getGoogleAttestation() {
		return mGoogleAttestation;
	}

	public String getGoogleLogin() {
		return mGoogleLogin;
	}

	public String getGooglePass() {
		return mGooglePass;
	}

	public String getSnapchatLogin() {
		return mSnapchatLogin;
	}

	public String getSnapchatPass() {
		return mSnapchatPass;
	}

	public String getSnapchatToken() {
		return mSnapchatToken;
	}

	public String getVimeoLogin() {
		return mVimeoLogin;
	}

	public String getVimeoToken() {
		return mVimeoToken;
	}

	public String getVimeoTokenType() {
		return mVimeoTokenType;
	}

	/**
	 * Only the login is checked, so a stored password or attestation without a login still returns
	 * false.
	 */
	public boolean hasGoogleInfo() {
		return mGoogleLogin != null;
	}

	public boolean hasSnapchatInfo() {
		return mSnapchatLogin != null;
	}

	public boolean hasVimeoToken() {
		return mVimeoToken != null;
	}

	/**
	 * The login is kept, so after this call hasVimeoToken is false while getVimeoLogin still
	 * returns the old value.
	 */
	public void resetVimeo() {
		mVimeoToken = null;
		mVimeoTokenType = null;
	}

	public void setGoogleAttestation(String googleAttestation) {
		mGoogleAttestation = googleAttestation;
	}

	public void setGoogleLogin(String googleLogin) {
		mGoogleLogin = googleLogin;
	}

	public void setGooglePass(String googlePass) {
		mGooglePass = googlePass;
	}

	public void setSnapchatLogin(String snapchatLogin) {
		mSnapchatLogin = snapchatLogin;
	}

	public void setSnapchatPass(String snapchatPass) {
		mSnapchatPass = snapchatPass;
	}

	public void setSnapchatToken(String snapchatToken) {
		mSnapchatToken = snapchatToken;
	}

	public void setStorage(Storage storage) {
		mStorage = storage;
	}

	public void setVimeoLogin(String vimeoLogin) {
		mVimeoLogin = vimeoLogin;
	}

	public void setVimeoToken(String vimeoToken) {
		mVimeoToken = vimeoToken;
	}

	public void setVimeoTokenType(String vimeoTokenType) {
		mVimeoTokenType = vimeoTokenType;
	}

	/**
	 * Writes all nine keys, the same ones the JSON-string constructor reads; any exception from
	 * encryption or JSON building reaches the caller.
	 */
	public JSONObject toEncryptedJson() throws Exception {
		JSONObject obj = new JSONObject();
		obj.put(KEY_VIMEO_LOGIN, AesCrypto.encrypt(mVimeoLogin));
		obj.put(KEY_VIMEO_TOKEN_TYPE, AesCrypto.encrypt(mVimeoTokenType));
		obj.put(KEY_VIMEO_TOKEN, AesCrypto.encrypt(mVimeoToken));
		obj.put(KEY_SNAPCHAT_LOGIN, AesCrypto.encrypt(mSnapchatLogin));
		obj.put(KEY_SNAPCHAT_PASS, AesCrypto.encrypt(mSnapchatPass));
		obj.put(KEY_SNAPCHAT_TOKEN, AesCrypto.encrypt(mSnapchatToken));
		obj.put(KEY_GOOGLE_LOGIN, AesCrypto.encrypt(mGoogleLogin));
		obj.put(KEY_GOOGLE_PASS, AesCrypto.encrypt(mGooglePass));
		obj.put(KEY_GOOGLE_ATTESTATION, AesCrypto.encrypt(mGoogleAttestation));
		return obj;
	}

	/**
	 * setStorage must be called first, because a null mStorage throws a NullPointerException here.
	 */
	public void update() {
		mStorage.save(this);
	}

	/**
	 * A key that is absent leaves its field null, so a partial JSON gives false from the matching
	 * has* check. Storage is not restored from JSON and must be set again after construction.
	 */
	public SocialMediaInfo(String json) throws Exception {
		JSONObject jObj = new JSONObject(json);
		if (jObj.has(KEY_VIMEO_LOGIN)) {
			mVimeoLogin = AesCrypto.decrypt(jObj.getString(KEY_VIMEO_LOGIN));
		}
		if (jObj.has(KEY_VIMEO_TOKEN_TYPE)) {
			mVimeoTokenType = AesCrypto.decrypt(jObj.getString(KEY_VIMEO_TOKEN_TYPE));
		}
		if (jObj.has(KEY_VIMEO_TOKEN)) {
			mVimeoToken = AesCrypto.decrypt(jObj.getString(KEY_VIMEO_TOKEN));
		}
		if (jObj.has(KEY_SNAPCHAT_LOGIN)) {
			mSnapchatLogin = AesCrypto.decrypt(jObj.getString(KEY_SNAPCHAT_LOGIN));
		}
		if (jObj.has(KEY_SNAPCHAT_PASS)) {
			mSnapchatPass = AesCrypto.decrypt(jObj.getString(KEY_SNAPCHAT_PASS));
		}
		if (jObj.has(KEY_SNAPCHAT_TOKEN)) {
			mSnapchatToken = AesCrypto.decrypt(jObj.getString(KEY_SNAPCHAT_TOKEN));
		}
		if (jObj.has(KEY_GOOGLE_LOGIN)) {
			mGoogleLogin = AesCrypto.decrypt(jObj.getString(KEY_GOOGLE_LOGIN));
		}
		if (jObj.has(KEY_GOOGLE_PASS)) {
			mGooglePass = AesCrypto.decrypt(jObj.getString(KEY_GOOGLE_PASS));
		}
		if (jObj.has(KEY_GOOGLE_ATTESTATION)) {
			mGoogleAttestation = AesCrypto.decrypt(jObj.getString(KEY_GOOGLE_ATTESTATION));
		}
	}

	/**
	 * The caller provides this to persist the object when update() is called.
	 */
	public interface Storage {
		void save(SocialMediaInfo socialMediaInfo);
	}
}
