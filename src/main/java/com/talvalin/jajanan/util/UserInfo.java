/*
 * Holds the session's values in static fields, so every screen and task in the process reads and
 * writes one shared copy through these getters and setters. Every field starts as an empty string
 * rather than null, so a read before any set gives "". Only serverResponse is volatile, because a
 * socket task writes it and the screen reads it on another thread. The other fields carry no such
 * visibility guarantee across threads.
 */
package com.talvalin.jajanan.util;

/**
 * The signed-in user's details, kept for the whole app. The sign-in that fills them is not in this
 * code. serverResponse carries the payment server's last reply from the socket task to the screen.
 */
public class UserInfo {
	/**
	 * Values persist between tests run in the same JVM, which is why the tests set the fields they
	 * rely on before each case.
	 */
	private static String userType = "";
	private static String mainMessage = "";
	private static String locationData = "";
	private static String maccAddress = "";
	private static String phonenumber = "";
	private static String activationCode = "";
	/**
	 * volatile makes a write from the socket thread visible to the next reader without a lock. It
	 * does not order this field together with any other.
	 */
	private static volatile String serverResponse = "";
	private static String mitra = "";
	private static String id = "";
	private static String password = "";
	private static String email = "";

	public static String getUserType() {
		return userType;
	}

	public static void setUserType(String userType) {
		UserInfo.userType = userType;
	}

	public static String getMainMessage() {
		return mainMessage;
	}

	public static void setMainMessage(String mainMessage) {
		UserInfo.mainMessage = mainMessage;
	}

	public static String getLocationData() {
		return locationData;
	}

	public static void setLocationData(String locationData) {
		UserInfo.locationData = locationData;
	}

	public static String getMaccAddress() {
		return maccAddress;
	}

	public static void setMaccAddress(String maccAddress) {
		UserInfo.maccAddress = maccAddress;
	}

	public static String getPhonenumber() {
		return phonenumber;
	}

	public static void setPhonenumber(String phonenumber) {
		UserInfo.phonenumber = phonenumber;
	}

	public static String getActivationCode() {
		return activationCode;
	}

	public static void setActivationCode(String activationCode) {
		UserInfo.activationCode = activationCode;
	}

	public static String getServerResponse() {
		return serverResponse;
	}

	public static void setServerResponse(String serverResponse) {
		UserInfo.serverResponse = serverResponse;
	}

	public static String getMitra() {
		return mitra;
	}

	public static void setMitra(String mitra) {
		UserInfo.mitra = mitra;
	}

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		UserInfo.id = id;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		UserInfo.password = password;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		UserInfo.email = email;
	}
}
