/*
 * Carries a failure's text, numeric code and source type, and passes the text on as the exception
 * message as well. AmtRemoteControl uses -1 as the code when there is no HTTP or chip code.
 */
package com.seltelin.amt;

/**
 * A failure met on the way to the management chip or reported by it. The message type says where
 * it arose: "AMT" a status refused by the chip, "HTTP" a refused request (401: wrong user name or
 * password), "Connection" the chip could not be reached.
 */
public class AmtException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String description;
	private final int errorCode;
	private final String errorMsgType;

	public AmtException(String description, int errorCode, String errorMsgType) {
		super(description);
		this.description = description;
		this.errorCode = errorCode;
		this.errorMsgType = errorMsgType;
	}

	public String getDescription() {
		return description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsgType() {
		return errorMsgType;
	}
}
