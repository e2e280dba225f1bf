/*
 * Stores the app's users and patient assessment records in a local SQLite database with two
 * tables, and converts rows to User and PatientRecord objects and back. getInstance builds one
 * helper and opens one writable connection kept in a static field. Every read and write method
 * goes through that connection, so getInstance must have run before any of them. Opening the
 * connection creates both tables on first use and drops and recreates them when DATABASE_VERSION
 * rises. Inserts return nothing; the new key can be read afterwards with getCurrentUID or
 * getCurrentID, and the two tables are linked only by the USERNAME column.
 */
package com.np.epilepsydiagnosis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.np.epilepsydiagnosis.bean.PatientRecord;
import com.np.epilepsydiagnosis.user.User;
import com.np.epilepsydiagnosis.utils.Utils;

import java.util.ArrayList;

/**
 * Extends the platform SQLiteOpenHelper, which compares the version stored in the database file
 * with DATABASE_VERSION when a connection opens, and from that decides whether onCreate or
 * onUpgrade runs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file in the app's database directory; changing it makes the helper open
     * a different, empty file instead of migrating the old one.
     */
    private static final String DATABASE_NAME = "epilepsydata.db";
    /**
     * Compared with the version recorded in the file when the connection opens; raising it makes
     * onUpgrade drop both tables, deleting every stored user and record.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * One connection shared by all data methods and opened once by getInstance. It stays null
     * until then, and the data methods use it without a null check.
     */
    private static SQLiteDatabase sqLiteDatabase;
    /**
     * Singleton instance built from the first Context passed to getInstance; contexts passed on
     * later calls are not used.
     */
    private static DatabaseHelper helper;
    private static final String TABLE_USER = "user";
    private static final String TABLE_PATIENT = "patient";
    /**
     * Auto-increment key of the patient table; getCurrentID, deleteRecord, updateRecord and
     * getRecordById address rows by it.
     */
    private static final String FIELD_ID = "ID";
    /**
     * Auto-increment key of the user table, used by updateUser to pick the row and by
     * getCurrentUID to find the newest one.
     */
    private static final String FIELD_UID = "UID";
    //--- column names of the patient and user tables
    private static final String FIELD_USERNAME = "USERNAME";
    private static final String FIELD_CLINIC_NUMBER = "CLINICNUMBER";
    private static final String FIELD_EYE_WITNESS = "EYEWITNESS";
    private static final String FIELD_PREDISPOSING = "PREDISPOSING";
    private static final String FIELD_COLOR = "COLOR";
    private static final String FIELD_GENDER = "GENDER";
    private static final String FIELD_AGE = "AGE";
    private static final String FIELD_STIFFENING = "STIFFENING";
    private static final String FIELD_SHAKING = "SHAKING";
    private static final String FIELD_TONGUE = "TONGUE";
    private static final String FIELD_INCONTINENCE = "INCONTINENCE";
    private static final String FIELD_HEAD = "HEAD";
    private static final String FIELD_EYES = "EYES";
    private static final String FIELD_COMMUNICATE = "COMMUNICATE";
    private static final String FIELD_WEAKNESS = "WEAKNESS";
    private static final String FIELD_COMMENT = "COMMENT";
    private static final String FIELD_PROBABILITY = "PROBABILITY";
    private static final String FIELD_PROBABILITY_RESULT = "PROBABILITY_RESULT";
    private static final String FIELD_UPLOADED = "UPLOADED";
    /**
     * Column present in both tables. The insert methods put System.currentTimeMillis() in it, so
     * these rows hold integer milliseconds rather than the SQL default, and every reader fetches
     * it with getLong.
     */
    private static final String FIELD_TIME_STAMP = "TIMETSTAMP";
    private static final String FIELD_SESSION_ID ="SESSION_ID" ;
    private static final String FIELD_SESSION_TIMEOUT = "SESSION_TIMEOUT";


    /**
     * Only records the file name and version and uses the default cursor factory (null); nothing
     * is opened here, since the file is created or opened on the first getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Patient table: answers are stored as INTEGER flags or codes, age and clinic number as
        // text, and the probability as REAL. The timestamp default applies only when an insert
        // leaves the column out.
        String SQL_TABLE_CREATION_PATIENT = "CREATE TABLE IF NOT EXISTS " + TABLE_PATIENT + "(" +
                FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                FIELD_USERNAME + " VARCHAR," +
                FIELD_CLINIC_NUMBER + " VARCHAR," +
                FIELD_EYE_WITNESS + " INTEGER," +
                FIELD_PREDISPOSING + " INTEGER," +
                FIELD_COLOR + " INTEGER," +
                FIELD_GENDER + " INTEGER," +
                FIELD_AGE + " VARCHAR," +
                FIELD_STIFFENING + " INTEGER," +
                FIELD_SHAKING + " INTEGER," +
                FIELD_TONGUE + " INTEGER," +
                FIELD_INCONTINENCE + " INTEGER," +
                FIELD_HEAD + " INTEGER," +
                FIELD_EYES + " INTEGER," +
                FIELD_COMMUNICATE + " INTEGER," +
                FIELD_WEAKNESS + " INTEGER," +
                FIELD_PROBABILITY + " REAL," +
                FIELD_PROBABILITY_RESULT + " VARCHAR," +
                FIELD_COMMENT + " VARCHAR," +
                FIELD_UPLOADED + " INTEGER," +
                FIELD_TIME_STAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" + ") ";

        // User table holds a name, a session id and a session timeout, all as text; no constraint
        // stops two rows from sharing a user name.
        String SQL_TABLE_CREATION_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + "(" +
                FIELD_UID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                FIELD_USERNAME + " VARCHAR," +
                FIELD_SESSION_ID + " VARCHAR," +
                FIELD_SESSION_TIMEOUT + " VARCHAR," +
                FIELD_TIME_STAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" + ") ";
        Log.d("DEBUG", "OnCreate");
        // The patient table is created before the user table; neither refers to the other, so the
        // order has no effect on the result.
        db.execSQL(SQL_TABLE_CREATION_PATIENT);
        db.execSQL(SQL_TABLE_CREATION_USER);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all data: both tables are dropped whatever oldVersion and newVersion
        // are, and onCreate then rebuilds them empty. A lower version is not handled here; the
        // base class's default onDowngrade throws in that case.
        String dropTablePatient = "DROP TABLE IF EXISTS " + TABLE_PATIENT;
        String dropTableUser = "DROP TABLE IF EXISTS " + TABLE_USER;
        db.execSQL(dropTablePatient);
        db.execSQL(dropTableUser);
        onCreate(db);


    }

    /**
     * Synchronized, so concurrent first calls create only one helper. Calling getWritableDatabase
     * here is what triggers onCreate or onUpgrade and fills sqLiteDatabase for every other method.
     * Example: a first call with one context creates the helper and the connection; a second call
     * with another context returns the same helper and reuses the same connection.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = helper.getWritableDatabase();
        }
        return helper;
    }

    /**
     * Adds a user row. UID comes from AUTOINCREMENT, and the timestamp is always the current time,
     * whatever the User holds. The row id returned by insert, which is -1 on failure, is
     * discarded, so a failed insert is not reported; getCurrentUID gives the new key afterwards.
     */
    public void addNewUser(User user) {
        ContentValues values = new ContentValues();
        values.put(FIELD_USERNAME, user.getUserName());
        values.put(FIELD_SESSION_ID, user.getSessionId());
        values.put(FIELD_SESSION_TIMEOUT, user.getSessionTimeOut());
        values.put(FIELD_TIME_STAMP, System.currentTimeMillis());
        sqLiteDatabase.insert(TABLE_USER, null, values);
    }

    /**
     * Overwrites name, session id and timeout of the row whose UID matches, and writes back the
     * User's own timestamp rather than the current time, so a caller wanting a fresh time must set
     * it first. The uid is concatenated into the where clause, and a uid with no row updates
     * nothing.
     */
    public void updateUser(User user) {
        ContentValues values = new ContentValues();
        values.put(FIELD_USERNAME, user.getUserName());
        values.put(FIELD_SESSION_ID, user.getSessionId());
        values.put(FIELD_SESSION_TIMEOUT, user.getSessionTimeOut());
        values.put(FIELD_TIME_STAMP, user.getTimeStamp());
        sqLiteDatabase.update(TABLE_USER, values, FIELD_UID + "= " + user.getUid(), null);
    }

    /**
     * MAX is an aggregate and yields a single row, so the loop body runs once. Because UID uses
     * AUTOINCREMENT, deleted keys are never reused: with rows 1 to 3 and row 3 deleted, the next
     * addNewUser gets 4 and this returns 4.
     */
    public int getCurrentUID() {
        String query = "SELECT MAX(" + FIELD_UID + ") FROM " + TABLE_USER;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int uID = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                uID = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return uID;
    }

    /**
     * Removes every row with this user name, not only the one with this user's UID, because the
     * match is on USERNAME and names need not be unique. The name is bound as a parameter, so
     * quotes in it need no escaping.
     */
    public void deleteUser(User user) {
        String deleteUserQuery = "DELETE FROM " + TABLE_USER + " WHERE " + FIELD_USERNAME + "=?";
        sqLiteDatabase.execSQL(deleteUserQuery, new Object[]{user.getUserName()});

    }

    /**
     * Reads every user row in table order. Each pass calls moveToNext and the loop stops once
     * isAfterLast is true, so each row is visited once. An empty table skips the loop and returns
     * an empty list. Column indexes are looked up by name, so the column order in the table does
     * not matter.
     */
    public ArrayList<User> getAllUsers() {
        ArrayList<User> arrayUsers = new ArrayList<>();
        String allUserQuery = " SELECT * FROM " + TABLE_USER;
        Cursor cursor = sqLiteDatabase.rawQuery(allUserQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
                user.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
                user.setSessionId(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_ID)));
                user.setSessionTimeOut(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_TIMEOUT)));
                user.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));
                arrayUsers.add(user);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("USER", "List Size " + arrayUsers.size());
        return arrayUsers;
    }

    /**
     * Always returns a User object, never null: when no row matches, its fields keep whatever the
     * User constructor sets. If several rows share the name, each one overwrites the same object,
     * so the last row the cursor returns wins.
     */
    public User getUserByUserName(String userName) {
        User user = new User();
        String userByNameQuery = " SELECT * FROM " + TABLE_USER + " WHERE " + FIELD_USERNAME + "=?";
        // a null user name matches no row
        Cursor cursor = userName == null ? null
                : sqLiteDatabase.rawQuery(userByNameQuery, new String[]{userName});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                user.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
                user.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
                user.setSessionId(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_ID)));
                user.setSessionTimeOut(cursor.getString(cursor.getColumnIndex(FIELD_SESSION_TIMEOUT)));
                user.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    /**
     * Builds one patient row from the record's getters. ID comes from AUTOINCREMENT, and the
     * timestamp is the current time in milliseconds, not the record's own value. As with
     * addNewUser, the new key is not returned; getCurrentID reads it afterwards.
     */
    public void addNewRecond(PatientRecord record) {
        Log.e(Utils.EPILEPSY, "DBHelper - addNewRecord - username : " +
                record.getUserName());
        ContentValues values = new ContentValues();
        values.put(FIELD_USERNAME, record.getUserName());
        values.put(FIELD_CLINIC_NUMBER, record.getClinicNumber());
        values.put(FIELD_EYE_WITNESS, record.getEyeWitness());
        values.put(FIELD_GENDER, record.getGender());
        values.put(FIELD_AGE, record.getAge());
        values.put(FIELD_PREDISPOSING, record.getPredisposing());
        values.put(FIELD_COLOR, record.getColor());
        values.put(FIELD_STIFFENING, record.getStiffening());
        values.put(FIELD_SHAKING, record.getShaking());
        values.put(FIELD_TONGUE, record.getToungue());
        values.put(FIELD_INCONTINENCE, record.getIncontinence());
        values.put(FIELD_HEAD, record.getHead());
        values.put(FIELD_EYES, record.getEyes());
        values.put(FIELD_COMMUNICATE, record.getCommunicate());
        values.put(FIELD_WEAKNESS, record.getWeakness());
        values.put(FIELD_PROBABILITY, record.getProbability());
        values.put(FIELD_PROBABILITY_RESULT, record.getProbabilityResultString());
        values.put(FIELD_COMMENT, record.getComment());
        values.put(FIELD_UPLOADED, record.getUploaded());
        values.put(FIELD_TIME_STAMP, System.currentTimeMillis());
        sqLiteDatabase.insert(TABLE_PATIENT, null, values);
    }

    /**
     * Same pattern as getCurrentUID on the patient table: the highest ID, which right after
     * addNewRecond is the key just inserted, provided no other insert ran in between.
     */
    public int getCurrentID() {
        String query = "SELECT MAX(" + FIELD_ID + ") FROM " + TABLE_PATIENT;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int ID = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ID = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return ID;
    }

    /**
     * Deletes by the record's ID alone and ignores the object's other fields; an ID with no row
     * deletes nothing. The id is concatenated into the SQL text rather than bound as a parameter.
     */
    public void deleteRecord(PatientRecord record) {
        String deleteRecordQuery = "DELETE FROM " + TABLE_PATIENT + " WHERE " + FIELD_ID + "="
                + record.getRecordId();
        sqLiteDatabase.execSQL(deleteRecordQuery);
    }

    /**
     * Rewrites every stored column of the row with the record's ID, USERNAME and UPLOADED
     * included. The timestamp written is the record's own, so a record loaded by getRecordById
     * keeps its original time unless the caller changes it.
     */
    public void updateRecord(PatientRecord record) {
        Log.d(Utils.EPILEPSY, "DBHelper - update Record - username : " +
                record.getUserName() + " :: id : " + record.getRecordId());
        ContentValues values = new ContentValues();
        values.put(FIELD_USERNAME, record.getUserName());
        values.put(FIELD_CLINIC_NUMBER, record.getClinicNumber());
        values.put(FIELD_EYE_WITNESS, record.getEyeWitness());


        values.put(FIELD_GENDER, record.getGender());
        values.put(FIELD_AGE, record.getAge());

        values.put(FIELD_PREDISPOSING, record.getPredisposing());
        values.put(FIELD_COLOR, record.getColor());
        values.put(FIELD_STIFFENING, record.getStiffening());
        values.put(FIELD_SHAKING, record.getShaking());
        values.put(FIELD_TONGUE, record.getToungue());
        values.put(FIELD_INCONTINENCE, record.getIncontinence());
        values.put(FIELD_HEAD, record.getHead());
        values.put(FIELD_EYES, record.getEyes());

        values.put(FIELD_COMMUNICATE, record.getCommunicate());
        values.put(FIELD_WEAKNESS, record.getWeakness());
        values.put(FIELD_PROBABILITY, record.getProbability());
        values.put(FIELD_PROBABILITY_RESULT, record.getProbabilityResultString());
        values.put(FIELD_COMMENT, record.getComment());
        values.put(FIELD_UPLOADED, record.getUploaded());
        values.put(FIELD_TIME_STAMP, record.getTimeStamp());
        sqLiteDatabase.update(TABLE_PATIENT, values, FIELD_ID + "=" + record.getRecordId(),
                null);

    }

    /**
     * Returns every patient row in table order, using the same cursor walk as getAllUsers. Each
     * row gets a new PatientRecord, so the list holds one object per row, and an empty table gives
     * an empty list.
     */
    public ArrayList<PatientRecord> getAllPatientRecords() {
        ArrayList<PatientRecord> arrayPatientRecord = new ArrayList<>();
        String allPatientQuery = " SELECT * FROM " + TABLE_PATIENT;
        Cursor cursor = sqLiteDatabase.rawQuery(allPatientQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PatientRecord patientRecord = new PatientRecord();
                patientRecord.setRecordId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
                patientRecord.setClinicNumber(cursor.getString(cursor.getColumnIndex(FIELD_CLINIC_NUMBER)));
                patientRecord.setEyeWitness(cursor.getInt(cursor.getColumnIndex(FIELD_EYE_WITNESS)));
                patientRecord.setGender(cursor.getInt(cursor.getColumnIndex(FIELD_GENDER)));
                patientRecord.setAge(cursor.getString(cursor.getColumnIndex(FIELD_AGE)));
                patientRecord.setPredisposing(cursor.getInt(cursor.getColumnIndex(FIELD_PREDISPOSING)));
                patientRecord.setColor(cursor.getInt(cursor.getColumnIndex(FIELD_COLOR)));
                patientRecord.setStiffening(cursor.getInt(cursor.getColumnIndex(FIELD_STIFFENING)));
                patientRecord.setShaking(cursor.getInt(cursor.getColumnIndex(FIELD_SHAKING)));
                patientRecord.setToungue(cursor.getInt(cursor.getColumnIndex(FIELD_TONGUE)));
                patientRecord.setIncontinence(cursor.getInt(cursor.getColumnIndex(FIELD_INCONTINENCE)));
                patientRecord.setHead(cursor.getInt(cursor.getColumnIndex(FIELD_HEAD)));
                patientRecord.setEyes(cursor.getInt(cursor.getColumnIndex(FIELD_EYES)));
                patientRecord.setCommunicate(cursor.getInt(cursor.getColumnIndex(FIELD_COMMUNICATE)));
                patientRecord.setWeakness(cursor.getInt(cursor.getColumnIndex(FIELD_WEAKNESS)));
                patientRecord.setProbability(cursor.getInt(cursor.getColumnIndex(FIELD_PROBABILITY)));
                patientRecord.setProbabilityResultString(cursor.getString(cursor.getColumnIndex(FIELD_PROBABILITY_RESULT)));
                patientRecord.setComment(cursor.getString(cursor.getColumnIndex(FIELD_COMMENT)));
                patientRecord.setUploaded(cursor.getInt(cursor.getColumnIndex(FIELD_UPLOADED)));
                patientRecord.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));
                arrayPatientRecord.add(patientRecord);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("RECORD", "List Size " + arrayPatientRecord.size());
        return arrayPatientRecord;
    }

    /**
     * Returns only the rows whose USERNAME equals the given name, and unlike getAllPatientRecords
     * it copies the user name into each record.
     */
    public ArrayList<PatientRecord> getAllPatientRecordsByUserName(String
                                                                           userName) {
        ArrayList<PatientRecord> arrayPatientRecord = new ArrayList<>();
        String allPatientQuery = " SELECT * FROM " + TABLE_PATIENT +
                " WHERE " + FIELD_USERNAME + "=?";
        // String.valueOf turns a null name into the text "null", so a null argument matches only
        // rows whose name is that literal text, never rows with a NULL name; on a table without
        // such text it returns an empty list.
        Cursor cursor = sqLiteDatabase.rawQuery(allPatientQuery,
                new String[]{String.valueOf(userName)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PatientRecord patientRecord = new PatientRecord();
                patientRecord.setRecordId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
                patientRecord.setClinicNumber(cursor.getString(cursor.getColumnIndex(FIELD_CLINIC_NUMBER)));
                patientRecord.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
                patientRecord.setEyeWitness(cursor.getInt(cursor.getColumnIndex(FIELD_EYE_WITNESS)));
                patientRecord.setGender(cursor.getInt(cursor.getColumnIndex(FIELD_GENDER)));
                patientRecord.setAge(cursor.getString(cursor.getColumnIndex(FIELD_AGE)));
                patientRecord.setPredisposing(cursor.getInt(cursor.getColumnIndex(FIELD_PREDISPOSING)));
                patientRecord.setColor(cursor.getInt(cursor.getColumnIndex(FIELD_COLOR)));
                patientRecord.setStiffening(cursor.getInt(cursor.getColumnIndex(FIELD_STIFFENING)));
                patientRecord.setShaking(cursor.getInt(cursor.getColumnIndex(FIELD_SHAKING)));
                patientRecord.setToungue(cursor.getInt(cursor.getColumnIndex(FIELD_TONGUE)));
                patientRecord.setIncontinence(cursor.getInt(cursor.getColumnIndex(FIELD_INCONTINENCE)));
                patientRecord.setHead(cursor.getInt(cursor.getColumnIndex(FIELD_HEAD)));
                patientRecord.setEyes(cursor.getInt(cursor.getColumnIndex(FIELD_EYES)));
                patientRecord.setCommunicate(cursor.getInt(cursor.getColumnIndex(FIELD_COMMUNICATE)));
                patientRecord.setWeakness(cursor.getInt(cursor.getColumnIndex(FIELD_WEAKNESS)));
                patientRecord.setProbability(cursor.getInt(cursor.getColumnIndex(FIELD_PROBABILITY)));
                patientRecord.setProbabilityResultString(cursor.getString(cursor.getColumnIndex(FIELD_PROBABILITY_RESULT)));
                patientRecord.setComment(cursor.getString(cursor.getColumnIndex(FIELD_COMMENT)));
                patientRecord.setUploaded(cursor.getInt(cursor.getColumnIndex(FIELD_UPLOADED)));
                patientRecord.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));
                arrayPatientRecord.add(patientRecord);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("RECORD", "List Size " + arrayPatientRecord.size());
        return arrayPatientRecord;
    }

    /**
     * ID is the primary key, so at most one row matches and the loop runs zero or one time. When
     * nothing matches, a blank PatientRecord comes back instead of null, so a missing row cannot
     * be detected with a null check.
     */
    public PatientRecord getRecordById(int recordId) {
        PatientRecord patientRecord = new PatientRecord();
        String currentRecordQuery = " SELECT * FROM " + TABLE_PATIENT + " WHERE " + FIELD_ID
                + "=" + recordId;
        Cursor cursor = sqLiteDatabase.rawQuery(currentRecordQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                patientRecord.setRecordId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
                patientRecord.setClinicNumber(cursor.getString(cursor.getColumnIndex(FIELD_CLINIC_NUMBER)));
                patientRecord.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
                patientRecord.setEyeWitness(cursor.getInt(cursor.getColumnIndex(FIELD_EYE_WITNESS)));
                patientRecord.setGender(cursor.getInt(cursor.getColumnIndex(FIELD_GENDER)));
                patientRecord.setAge(cursor.getString(cursor.getColumnIndex(FIELD_AGE)));
                patientRecord.setPredisposing(cursor.getInt(cursor.getColumnIndex(FIELD_PREDISPOSING)));
                patientRecord.setColor(cursor.getInt(cursor.getColumnIndex(FIELD_COLOR)));
                patientRecord.setStiffening(cursor.getInt(cursor.getColumnIndex(FIELD_STIFFENING)));
                patientRecord.setShaking(cursor.getInt(cursor.getColumnIndex(FIELD_SHAKING)));
                patientRecord.setToungue(cursor.getInt(cursor.getColumnIndex(FIELD_TONGUE)));
                patientRecord.setIncontinence(cursor.getInt(cursor.getColumnIndex(FIELD_INCONTINENCE)));
                patientRecord.setHead(cursor.getInt(cursor.getColumnIndex(FIELD_HEAD)));
                patientRecord.setEyes(cursor.getInt(cursor.getColumnIndex(FIELD_EYES)));
                patientRecord.setCommunicate(cursor.getInt(cursor.getColumnIndex(FIELD_COMMUNICATE)));
                patientRecord.setWeakness(cursor.getInt(cursor.getColumnIndex(FIELD_WEAKNESS)));
                patientRecord.setProbability(cursor.getInt(cursor.getColumnIndex(FIELD_PROBABILITY)));
                patientRecord.setProbabilityResultString(cursor.getString(cursor.getColumnIndex(FIELD_PROBABILITY_RESULT)));
                patientRecord.setComment(cursor.getString(cursor.getColumnIndex(FIELD_COMMENT)));
                patientRecord.setUploaded(cursor.getInt(cursor.getColumnIndex(FIELD_UPLOADED)));
                patientRecord.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return patientRecord;
    }

    /**
     * Runs the same query as getAllPatientRecords but also sets each record's user name. It reads
     * no UPLOADED value, so that field keeps whatever a new PatientRecord starts with.
     */
    public ArrayList<PatientRecord> getAllPatientRecordsForUpdatedVersion() {
        ArrayList<PatientRecord> arrayPatientRecord = new ArrayList<>();
        String allPatientQuery = " SELECT * FROM " + TABLE_PATIENT;
        Cursor cursor = sqLiteDatabase.rawQuery(allPatientQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PatientRecord patientRecord = new PatientRecord();
                patientRecord.setRecordId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
                patientRecord.setClinicNumber(cursor.getString(cursor.getColumnIndex(FIELD_CLINIC_NUMBER)));
                patientRecord.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
                patientRecord.setEyeWitness(cursor.getInt(cursor.getColumnIndex(FIELD_EYE_WITNESS)));
                patientRecord.setGender(cursor.getInt(cursor.getColumnIndex(FIELD_GENDER)));
                patientRecord.setAge(cursor.getString(cursor.getColumnIndex(FIELD_AGE)));
                patientRecord.setPredisposing(cursor.getInt(cursor.getColumnIndex(FIELD_PREDISPOSING)));
                patientRecord.setColor(cursor.getInt(cursor.getColumnIndex(FIELD_COLOR)));
                patientRecord.setStiffening(cursor.getInt(cursor.getColumnIndex(FIELD_STIFFENING)));
                patientRecord.setShaking(cursor.getInt(cursor.getColumnIndex(FIELD_SHAKING)));
                patientRecord.setToungue(cursor.getInt(cursor.getColumnIndex(FIELD_TONGUE)));
                patientRecord.setIncontinence(cursor.getInt(cursor.getColumnIndex(FIELD_INCONTINENCE)));
                patientRecord.setHead(cursor.getInt(cursor.getColumnIndex(FIELD_HEAD)));
                patientRecord.setEyes(cursor.getInt(cursor.getColumnIndex(FIELD_EYES)));
                patientRecord.setCommunicate(cursor.getInt(cursor.getColumnIndex(FIELD_COMMUNICATE)));
                patientRecord.setWeakness(cursor.getInt(cursor.getColumnIndex(FIELD_WEAKNESS)));
                patientRecord.setProbability(cursor.getInt(cursor.getColumnIndex(FIELD_PROBABILITY)));
                patientRecord.setProbabilityResultString(cursor.getString(cursor.getColumnIndex(FIELD_PROBABILITY_RESULT)));
                patientRecord.setComment(cursor.getString(cursor.getColumnIndex(FIELD_COMMENT)));
                patientRecord.setTimeStamp(cursor.getLong(cursor.getColumnIndex(FIELD_TIME_STAMP)));
                arrayPatientRecord.add(patientRecord);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("RECORD", "List Size " + arrayPatientRecord.size());
        return arrayPatientRecord;
    }
}
