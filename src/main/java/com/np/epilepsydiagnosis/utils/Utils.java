/*
 * Static helpers for the app: they build JSON request bodies for the server, post them and parse
 * the reply, check network and app state, read and apply the stored language, validate emails and
 * style radio buttons and bullet text views. The request builders all use the same envelope, an
 * object whose action key names the operation and whose data key holds the fields. getJsonFromUrl
 * then posts that envelope as a form field and returns the parsed reply. Several helpers read
 * values that other screens must already have saved in SharedPreferences, chiefly the selected
 * language name, session timestamp, username and password. When one of those values is missing,
 * the helpers below throw or return a partial result.
 */
package com.np.epilepsydiagnosis.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Tag for every log call in this class. Like the other fields here it is public, static and
     * not final, so any caller can reassign it.
     */
    public static String EPILEPSY = "epilepsy";
    public static Boolean updatedVersion = false;
    public static String IS_PAID = "is_paid";
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static String ITEM_PURCHASE_SKU = "com.npglobal.premium";
    public static boolean IS_FREE_VERSION = true;
    public static String IS_DATA_FROM_PARENT_APP = "is_data_from+Parant_app";

    /**
     * The empty-string concatenation turns a null message into the text "null" before it reaches
     * Log.i.
     */
    public static void putLog(String msg) {
        Log.i(EPILEPSY, "" + msg);
    }

    /**
     * Going through Float.toString keeps the decimal digits the float prints as, so round(2.345f,
     * 2) becomes 2.35 with HALF_UP. Building the BigDecimal from the float's exact binary value
     * would give 2.3449999... and round down to 2.34. The final floatValue may still not hold the
     * rounded decimal exactly.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Formats with the device's default time zone, so the same instant can yield a different day
     * on devices in different zones. A new formatter is built per call because SimpleDateFormat is
     * not thread-safe.
     */
    public static String getDate(long milliseconds) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(milliseconds);
    }

    /**
     * Same as getDate but in year-month-day order, the format used for CREATION_DATE in the
     * patient record upload.
     */
    public static String getDateForUploading(long milliseconds) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(milliseconds);
    }

    public static JSONObject createJsonFromPatientRecordData(Context context, PatientRecord record) {
        JSONObject jsonParent = null;
        try {
            jsonParent = new JSONObject();
            JSONObject jsonChild = new JSONObject();

            // Numeric and possibly-null getters are joined with "" so the server receives strings.
            // A null string value therefore arrives as the text "null".
            jsonChild.put(RecordConstants.PATIENT_IDENTIFIER, (record.getClinicNumber()) + "");
            jsonChild.put(RecordConstants.IS_EYEWITNESS_AVAILABLE, record.getEyeWitness());
            jsonChild.put(RecordConstants.GENDER, record.getGender());
            jsonChild.put(RecordConstants.AGE, (record.getAge()) + "");
            jsonChild.put(RecordConstants.ANY_OF_THESE_PRESENT, record.getPredisposing());
            jsonChild.put(RecordConstants.IS_COLOUR_CHANGE, record.getColor());
            jsonChild.put(RecordConstants.IS_STIFFENING, record.getStiffening());
            jsonChild.put(RecordConstants.IS_SHAKING, record.getShaking());
            jsonChild.put(RecordConstants.IS_TONGUE_EVER_BITTEN, record.getToungue());
            jsonChild.put(RecordConstants.IS_INCONTINENCE_OF_URINE, record.getIncontinence());
            jsonChild.put(RecordConstants.IS_HEAD_EVER_TURN, record.getHead());
            jsonChild.put(RecordConstants.ARE_EYES_CLOSED, record.getEyes());
            jsonChild.put(RecordConstants.CAN_COMMUNICATE, record.getCommunicate());
            jsonChild.put(RecordConstants.IS_WEAKNESS_ONE_SIDE, record.getWeakness());
            jsonChild.put(RecordConstants.PROBABILITY_RESULT_NUMBER, (record.getProbability()) + "");
            jsonChild.put(RecordConstants.PROBABILITY_RESULT_STRING, (record.getProbabilityResultString()) + "");
            jsonChild.put(RecordConstants.PROBABILITY_CLINICAL_COMMENT, (record.getComment()) + "");

            SharedPreferences sharedPreferencesLanguage = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                    Context.MODE_PRIVATE);
            String appLanguage = sharedPreferencesLanguage.getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
            String langCode = null;
            // A missing language preference makes appLanguage null, and this equals call throws.
            // The generic catch then returns the parent object with no action or data.
            if (appLanguage.equals("English"))
                langCode = "40";
            else if (appLanguage.equals("Nepali"))
                langCode = "41";
            else if (appLanguage.equals("Hindi"))
                langCode = "42";
            else if (appLanguage.equals("Mandarin"))
                langCode = "43";
            else if (appLanguage.equals("Russian"))
                langCode = "44";
            else if (appLanguage.equals("Arabic"))
                langCode = "45";

            // Any stored language other than the six listed, for example Portuguese, which
            // setAppLocale accepts, leaves langCode null and sends the text "null".
            jsonChild.put(RecordConstants.APP_LANGUAGE, "" + langCode);

            SharedPreferences sharedPreferencesCurrentTimeStamp = context.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_CURRENT_TIMESTAMP_PREF,
                    Context.MODE_PRIVATE);
            String currentTimeStamp = sharedPreferencesCurrentTimeStamp.getString(RecordConstants.EPILEPSY_SESSN_CURR_TIMESTMP, null);
            // The session timestamp is stored as a decimal string of epoch milliseconds. If it is
            // missing or not numeric, parseLong throws and the record is returned without action
            // or data.
            long currentTimeStampInMillis = Long.parseLong(currentTimeStamp);
            String currentDate = Utils.getDateForUploading(currentTimeStampInMillis);
            jsonChild.put(RecordConstants.CREATION_DATE, "" + currentDate);

            SharedPreferences sharedPreferencesUsername = context.getSharedPreferences(RecordConstants.EPILEPSY_USERNAME_PREF,
                    Context.MODE_PRIVATE);
            String username = sharedPreferencesUsername.getString(RecordConstants.EPILEPSY_NEW_USERNAME, null);
            // The username and password come from their own preference files. When either is
            // absent, the text "null" is sent instead.
            jsonChild.put(RecordConstants.USERNAME, "" + username);

            SharedPreferences sharedPreferencesPassword = context.getSharedPreferences(RecordConstants.EPILEPSY_PASSWORD_PREF,
                    Context.MODE_PRIVATE);
            String password = sharedPreferencesPassword.getString(RecordConstants.EPILEPSY_NEW_PASSWORD, null);
            jsonChild.put(RecordConstants.PASSWORD, "" + password);

            jsonParent.put(RecordConstants.action, RecordConstants.insertRecord);
            jsonParent.put(RecordConstants.data, jsonChild);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonParent;
    }

    /**
     * Unlike isNetworkAvailable, this accepts a network that is still connecting and tolerates a
     * null context.
     */
    public static boolean isNetworksConnected(Context context) {
        // Without a context the network is assumed to be connected
        boolean isNetworksConnected = true;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo == null || !nwInfo.isConnectedOrConnecting()) {
                isNetworksConnected = false;
            }
        }
        return isNetworksConnected;
    }

    /**
     * Maps stored answer codes to localized labels: 1 yes, 0 no, 20 male, 21 female, and both 2
     * and 3 not known. Any other code returns null.
     */
    private static String getResponseString(Context context, int response) {
        String resultantString = null;
        if (response == 3)
            resultantString = context.getResources().getString(R.string.notknown);
        else if (response == 1)
            resultantString = context.getResources().getString(R.string.yes);
        else if (response == 0)
            resultantString = context.getResources().getString(R.string.no);
        else if (response == 20)
            resultantString = context.getResources().getString(R.string.male);
        else if (response == 21)
            resultantString = context.getResources().getString(R.string.female);
        else if (response == 2)
            resultantString = context.getResources().getString(R.string.notknown);
        return resultantString;
    }

    /**
     * Builds the create-user envelope. The username goes under the email key, together with the
     * password and activation key.
     */
    public static JSONObject createJsonFromCreateUserData(Context context, String username, String password, String key) {
        JSONObject jsonParent = null;
        try {
            jsonParent = new JSONObject();
            JSONObject jsonChild = new JSONObject();
            jsonChild.put(RecordConstants.email, username);
            jsonChild.put(RecordConstants.password, password);
            jsonChild.put(RecordConstants.app_activation_key, key);

            jsonParent.put(RecordConstants.action, RecordConstants.createUser);
            jsonParent.put(RecordConstants.data, jsonChild);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonParent;
    }

    /**
     * Login envelope. Unlike create-user, the username is placed under the username key.
     */
    public static JSONObject createJsonFromLoginUserData(Context context, String username, String password) {
        JSONObject jsonParent = null;
        try {
            jsonParent = new JSONObject();
            JSONObject jsonChild = new JSONObject();
            jsonChild.put(RecordConstants.username, username);
            jsonChild.put(RecordConstants.password, password);

            jsonParent.put(RecordConstants.action, RecordConstants.login);
            jsonParent.put(RecordConstants.data, jsonChild);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonParent;
    }

    /**
     * Change-password envelope. The session id travels inside data next to the old and new
     * passwords.
     */
    public static JSONObject createJsonFromChangePasswordData(Context context, String username, String
            oldPassword, String newPassword, String sessionId) {
        JSONObject jsonParent = null;
        try {
            jsonParent = new JSONObject();
            JSONObject jsonChild = new JSONObject();
            jsonChild.put(RecordConstants.username, username);
            jsonChild.put(RecordConstants.old_password, oldPassword);
            jsonChild.put(RecordConstants.new_password, newPassword);
            jsonChild.put(RecordConstants.SESSION_ID, sessionId);

            // Logged at error level so it shows under the default log filter.
            Log.e(EPILEPSY, "createJsonFromChangePasswordData -  :: username : " + username);
            jsonParent.put(RecordConstants.action, RecordConstants.changePassword);
            jsonParent.put(RecordConstants.data, jsonChild);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonParent;
    }

    public static JSONObject createJsonFromForgetPasswordData(Context context, String username) {
        JSONObject jsonParent = null;
        try {
            jsonParent = new JSONObject();
            JSONObject jsonChild = new JSONObject();
            jsonChild.put(RecordConstants.username, username);

            jsonParent.put(RecordConstants.action, RecordConstants.forgotPassword);
            jsonParent.put(RecordConstants.data, jsonChild);
            // Writes the whole request JSON to standard output.
            System.out.println(jsonParent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonParent;
    }

    /**
     * Instance field on a class whose methods are all static, so none of them can reach it.
     */
    JSONObject responseJsonObject;

    /**
     * Runs in three stages that each catch their own errors: send the request, read the body, then
     * parse it. If sending fails, inputStream stays null. The reader then throws and is caught,
     * jsonString remains empty, and the parse fails, so the method returns null. The call blocks
     * on network I/O, which Android forbids on the main thread.
     */
    public static JSONObject getJsonFromUrl(String url, JSONObject requestJson) {
        InputStream inputStream = null;
        JSONObject responseJson = null;
        String jsonString = "";
        try {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The system property epilepsy.server, when set, takes the place of the URL's scheme and host.
            String server = System.getProperty("epilepsy.server");
            if (server != null) {
                // Only the scheme and host part up to the first slash after :// is replaced, so
                // the path and query are kept. Because replaceFirst treats server as a replacement
                // pattern, a '$' or '\' in it would be interpreted rather than copied.
                url = url.replaceFirst("^[a-z]+://[^/]+", server);
            }
            HttpPost httpPost = new HttpPost(url);
            // The server expects the whole JSON envelope as one form field named requestData,
            // URL-encoded.
            formParams.add(new BasicNameValuePair("requestData", requestJson.toString()));
            httpPost.setEntity(new UrlEncodedFormEntity(formParams));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back. Any whitespace between
                // JSON tokens is harmless to the parser.
                sb.append(line + "\n");
            }
            jsonString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(EPILEPSY, "Exception caught : " + e.getMessage());
        } finally {
            // Closed in finally so the connection's stream is released even when reading fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // An empty or non-JSON body, such as an HTML error page, throws here and the method
            // returns null.
            responseJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseJson;
    }

    /**
     * Needs a non-null context. A network that is only connecting counts as unavailable here.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the single most recent task. It returns true when that task's top activity
     * belongs to another package, and false when the list is empty or the app itself is on top.
     */
    public static boolean isApplicationBroughtToBackground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name must match one of eight exact, case-sensitive strings. Any other value leaves
     * langLocale null, and the Locale constructor then throws.
     */
    public static void setAppLocale(Context context, String selectedLanguage) {
        String langLocale = null;
        if (selectedLanguage.equals("English"))
            langLocale = "en";
        else if (selectedLanguage.equals("Nepali"))
            langLocale = "ne";
        else if (selectedLanguage.equals("Hindi"))
            langLocale = "hi";
        else if (selectedLanguage.equals("Mandarin"))
            langLocale = "zh";
        else if (selectedLanguage.equals("Russian"))
            langLocale = "ru";
        else if (selectedLanguage.equals("Arabic"))
            langLocale = "ar";
        else if (selectedLanguage.equals("Portuguese"))
            langLocale = "pt";
        else if (selectedLanguage.equals("Marathi"))
            langLocale = "mr";

        Locale locale = new Locale(langLocale);
        // Changes both the JVM default locale and the resources' configuration. String lookups
        // after this point use the new language, while views already inflated keep their text.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context
                .getResources().getDisplayMetrics());
    }

    /**
     * This check and the five like it read the same preference and compare case-sensitively. Each
     * throws when no language has been saved, because the null string is dereferenced.
     */
    public static boolean isArabic(Context context) {
        boolean isArabic = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("Arabic")) {
            isArabic = true;
        }
        return isArabic;
    }

    /**
     * Russian counterpart of isArabic, with the same null behaviour.
     */
    public static boolean isRussian(Context context) {
        boolean isRussian = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("Russian")) {
            isRussian = true;
        }
        return isRussian;
    }

    /**
     * English counterpart, with the same null behaviour.
     */
    public static boolean isEnglish(Context context) {
        boolean isEnglish = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("English")) {
            isEnglish = true;
        }
        return isEnglish;
    }

    /**
     * Nepali counterpart, with the same null behaviour.
     */
    public static boolean isNepali(Context context) {
        boolean isNepali = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("Nepali")) {
            isNepali = true;
        }
        return isNepali;
    }

    /**
     * Hindi counterpart, with the same null behaviour.
     */
    public static boolean isHindi(Context context) {
        boolean isHindi = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("Hindi")) {
            isHindi = true;
        }
        return isHindi;
    }

    /**
     * Mandarin counterpart, with the same null behaviour.
     */
    public static boolean isMandarin(Context context) {
        boolean isMandarin = false;
        String language = context.getSharedPreferences(RecordConstants.EPILEPSY_LANGUAGE_PREF,
                Context.MODE_PRIVATE).getString(RecordConstants.EPILEPSY_LANG_SELECTED, null);
        if (language.equals("Mandarin")) {
            isMandarin = true;
        }
        return isMandarin;
    }

    /**
     * Returns false for null or empty input before the platform email pattern is applied.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isSessionExpired(Context context) {
        SharedPreferences sharedPreferencesSessionTimeout = context.getSharedPreferences(RecordConstants.EPILEPSY_SESSION_TIMEOUT_PREF,
                Context.MODE_PRIVATE);
        String sessionTimeoutString = sharedPreferencesSessionTimeout.getString(RecordConstants.EPILEPSY_SESSN_TIMEOUT, null);
        boolean isSessionExpired = false;
        // Expiry is judged only by whether a timeout value was stored. The stored value itself is
        // never compared with the clock.
        if (sessionTimeoutString == null)
            isSessionExpired = true;
        return isSessionExpired;
    }

    /**
     * Always returns false, whatever IS_FREE_VERSION holds.
     */
    public static boolean isFreeVersionApp() {
        boolean isTrialModel = false;
        return isTrialModel;
    }

    public static void setDrawableRight(RadioGroup radioGroup, Context context) {
        // Every child must be a RadioButton, or the cast throws. The loop hides the standard
        // button graphic and draws the radio_buttons drawable on the right with 10 pixels of
        // padding.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // Fetched inside the loop, so each button receives its own Drawable object instead of
            // sharing one instance's state.
            Drawable img = context.getResources().getDrawable(R.drawable.radio_buttons);
            RadioButton radioButton = ((RadioButton) radioGroup.getChildAt(i));
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            radioButton.setCompoundDrawablePadding(10);
            radioButton.setButtonDrawable(null);
        }
    }

    public static void setDrawableRightBullet(TextView textView, Context context, boolean isRTL) {
        Drawable img = context.getResources().getDrawable(R.drawable.dot);
        // The drawable positions are absolute left and right. The bullet therefore goes on the
        // right for right-to-left text and on the left otherwise, which is the reading start in
        // both cases.
        if (isRTL) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
        textView.setCompoundDrawablePadding(15);
    }
}
