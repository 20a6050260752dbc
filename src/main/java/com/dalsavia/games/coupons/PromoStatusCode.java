/*
 * Defines the outcome codes for store and redeem operations, each a number, a status name and a
 * readable message, plus static helpers that read a numeric response code. getStatusDescription
 * turns such a code and an optional text into a display line. isAlreadyRedeemed tells whether a
 * code means the reward was already taken. The helpers work on plain integers and do not look up
 * the enum constants.
 */
package com.dalsavia.games.coupons;

public enum PromoStatusCode {

	/**
	 * Only DATA_ENTRY_SUCCESSFUL and REDEEM_SUCCESSFUL carry 200; every other constant carries
	 * 100, so getStatusCode alone cannot tell the failures apart and getStatus or name() must be
	 * used.
	 */
	GAME_VERSION_NOT_FOUND(100, "GAME_VERSION_NOT_FOUND",
			"Game version not set in the Store"),

	DATA_ENTRY_SUCCESSFUL(200, "DATA_ENTRY_SUCCESSFUL",
			"Data Entry Operation was Successful."),

	DATA_ENTRY_UNSUCCESSFUL(100, "DATA_ENTRY_UNSUCCESSFUL",
			"Data Entry Operation was Unsuccessful."),

	KEY_NOT_FOUND(100, "KEY_NOT_FOUND", "Key not found in Store"),

	REDEEM_ACTIVITY_KEY_NOT_FOUND(100, "REDEEM_ACTIVITY_KEY_NOT_FOUND",
			"Activity Key Not Found for the User."),
	REDEEM_ACTIVITY_TARGET_NOT_ACHIEVED(100,
			"REDEEM_ACTIVITY_TARGET_NOT_ACHIEVED",
			"User has not achived the Target Activity Count."),

	REDEEM_SUCCESSFUL(200, "REDEEM_SUCCESSFUL", "Redeem was Successful."),

	REDEEM_DATE_EXPIRED(100, "REDEEM_DATE_EXPIRED",
			"Redeem Date Validity Expired."),

	REDEEM_AREA_INVALID(100, "REDEEM_AREA_INVALID",
			"Redeem Not Available in the Locality."),

	REDEEM_ALREADY_AWARDED(100, "REDEEM_ALREADY_AWARDED",
			"This Activity has already been Redeemed."),

	REDEEM_ELIGIBLE(100, "REDEEM_NOT_ELIGIBLE", "Redeem Eligibility Failed."),

	REDEEM_BEYOND_ELIGIBLITY(100, "REDEEM_BEYOND_ELIGIBLITY",
			"Cannot Redeem More than eligibility."),

	REDEEM_BEYOND_MAXIMUM_LIMIT(100, "REDEEM_BEYOND_MAXIMUM_LIMIT",
			"Redeem More than Maximum Redemption Limit."),

	REDEEM_UNSUCCESSFUL(100, "REDEEM_UNSUCCESSFUL", "Redeem Failed.");

	private int statusCode;
	private String status;
	private String statusMessage;

	private PromoStatusCode(int statusCode, String status, String statusMessage) {
		this.statusCode = statusCode;
		this.status = status;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * The retry text is the fallback for a blank response text and for any unlisted code in
	 * getStatusDescription.
	 */
	final static String TTRRESPONSE_REDEEM_SUCCESS = "Reward Redeem Success";
	final static String TTRRESPONSE_REDEEM_FAILED = "Reward Redeem Failed";
	final static String TTRRESPONSE_REDEEM_RETRY = "Please try later";
	final static String TTRUIRES_SUCCESS = "success";
	final static String TTRUIRES_FAILED = "failed";

	/**
	 * statusCode must not be null, since the switch unboxes it. A null or empty resDescription
	 * becomes "Please try later" first. 200 gives the fixed success text with no number. 250, 531,
	 * 536, 540, 541 and 542 give "code: text", so 540 with "Limit reached" gives "540: Limit
	 * reached". Any other code drops resDescription: 404 gives "404: Please try later".
	 */
	static String getStatusDescription(Integer statusCode,
			String resDescription) {
		String description = "";
		String colon = ": ";
		if (resDescription == null || resDescription.isEmpty()) {
			resDescription = PromoStatusCode.TTRRESPONSE_REDEEM_RETRY;
		}
		switch (statusCode) {
		case 200:
			description += PromoStatusCode.TTRRESPONSE_REDEEM_SUCCESS;
			break;
		case 250:
			description += statusCode + colon + resDescription;
			break;
		case 531:
			description += statusCode + colon + resDescription;
			break;
		case 536:
			description += statusCode + colon + resDescription;
			break;
		case 540:
			description += statusCode + colon + resDescription;
			break;
		case 541:
			description += statusCode + colon + resDescription;
			break;
		case 542:
			description += statusCode + colon + resDescription;
			break;

		default:
			description += statusCode + colon + PromoStatusCode.TTRRESPONSE_REDEEM_RETRY;
			break;
		}
		return description;
	}

	/**
	 * Only 536 counts as already redeemed; every other value, including 200, gives false.
	 */
	static Boolean isAlreadyRedeemed(int statusCode) {
		Boolean redeemed = false;
		switch (statusCode) {
		case 536:
			redeemed = true;
			break;
		default:
			redeemed = false;
		}
		return redeemed;
	}
}
