/*
 * Gathers the string names the app uses for its preference files and keys, the fields of requests
 * to and replies from the server, and a few numeric limits. The values are plain literals and the
 * class has no methods or state.
 */
package com.np.epilepsydiagnosis.utils;

/**
 * Names of the preferences, the server's request and reply fields, and the limits the screens
 * check.
 */
public class RecordConstants {

	// Preference files and their keys.
	public static final String EPILEPSY_LANGUAGE_PREF = "epilepsy";
	/**
	 * Each preference below comes as a pair: the *_PREF constant names a preferences file and the
	 * constant after it names the key inside that file, which is how AppTestSupport.signIn writes
	 * them.
	 */
	public static final String EPILEPSY_LANG_SELECTED = "lang";
	public static final String EPILEPSY_DISCLAIMER_PREF = "epilepsy_disclaimer";
	public static final String EPILEPSY_READ_DISCLAIMER = "read_disclaimer";
	public static final String EPILEPSY_ACCOUNT_CREATED_PREF = "epilepsy_account_created";
	public static final String EPILEPSY_ACC_CREATED = "account_created";
	public static final String EPILEPSY_USER_LOGGED_IN_PREF = "epilepsy_user_logged_in";
	public static final String EPILEPSY_USR_LGD_IN = "user_logged_in";
	public static final String EPILEPSY_LOGIN_DESCRIPTION_PREF = "epilepsy_login_description";
	public static final String EPILEPSY_LOGIN_DESC_SHOWN = "login_description_shown";
	public static final String EPILEPSY_USERNAME_PREF = "epilepsy_username";
	public static final String EPILEPSY_NEW_USERNAME = "username";
	public static final String EPILEPSY_PASSWORD_PREF = "epilepsy_password";
	public static final String EPILEPSY_NEW_PASSWORD = "password";
	public static final String EPILEPSY_SESSION_ID_PREF = "epilepsy_session_id";
	public static final String EPILEPSY_NEW_SESSN_ID = "session_id";
	public static final String EPILEPSY_SESSION_TIMEOUT_PREF = "epilepsy_session_timeout";
	public static final String EPILEPSY_SESSN_TIMEOUT = "session_timeout";
	public static final String EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF = "epilepsy_session_current_timestamp";
	public static final String EPILEPSY_SESSN_CURR_TIMESTMP = "session_current_timestamp";

	// Request envelope, actions and fields.
	public static final String requestData = "requestData";
	/**
	 * In this group each constant's value is spelt exactly as its name, so the lower-case username
	 * and the upper-case USERNAME are different strings, as are password and PASSWORD.
	 */
	public static final String action = "action";
	public static final String data = "data";
	public static final String login = "login";
	public static final String createUser = "createUser";
	public static final String forgotPassword = "forgotPassword";
	public static final String changePassword = "changePassword";
	public static final String insertRecord = "insertRecord";
	public static final String username = "username";
	public static final String password = "password";
	public static final String email = "email";
	public static final String app_activation_key = "app_activation_key";
	public static final String old_password = "old_password";
	public static final String new_password = "new_password";
	public static final String SESSION_ID = "SESSION_ID";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";

	// Fields of an uploaded record.
	public static final String PATIENT_IDENTIFIER = "patient_identifier";
	public static final String IS_EYEWITNESS_AVAILABLE = "is_eyewitness_available";
	public static final String GENDER = "gender";
	public static final String AGE = "age";
	public static final String ANY_OF_THESE_PRESENT = "any_of_these_present";
	public static final String IS_COLOUR_CHANGE = "is_colour_change";
	public static final String IS_STIFFENING = "is_stiffening";
	public static final String IS_SHAKING = "is_shaking";
	public static final String IS_TONGUE_EVER_BITTEN = "is_tongue_ever_bitten";
	public static final String IS_INCONTINENCE_OF_URINE = "is_incontinence_of_urine";
	public static final String IS_HEAD_EVER_TURN = "is_head_ever_turn";
	public static final String ARE_EYES_CLOSED = "are_eyes_closed";
	public static final String CAN_COMMUNICATE = "can_communicate";
	public static final String IS_WEAKNESS_ONE_SIDE = "is_weakness_one_side";
	public static final String PROBABILITY_RESULT_NUMBER = "probability_result_number";
	public static final String PROBABILITY_RESULT_STRING = "probability_result_string";
	public static final String PROBABILITY_CLINICAL_COMMENT = "probability_clinical_comment";
	public static final String APP_LANGUAGE = "app_language";
	public static final String CREATION_DATE = "creation_date";

	// Reply fields.
	public static final String TAG_STATUS = "status";
	public static final String TAG_STATUS_CODE = "status_code";
	/**
	 * Unlike its neighbours, this reply field's value, sessid, does not match the constant's name,
	 * so search by value when tracing where the session id is read.
	 */
	public static final String TAG_SESSION_ID = "sessid";

	// Limits.
	public static final int TOTAL_NO_OF_QUESTIONS = 13;
	/**
	 * AssessmentTest types an age of 121 and gets the upper-age message, and an age of 0 gets the
	 * lower-age message.
	 */
	public static final int MAXIMUM_AGE_LIMIT = 120;
	public static final int MINIMUM_PASSWORD_LENGTH = 6;

	/** The paid build's activation key; this copy holds no working key. */
	public static final String PAID_VERSION_ACTIVATION_KEY = "YOUR_ACTIVATION_KEY";
}
