/*
 * Holds a user's id, name and server session as plain values set and read through one getter and
 * setter per field; nothing here checks, parses or derives them.
 */
package com.np.epilepsydiagnosis.user;

/**
 * A signed-in user and the session the server gave.
 */
public class User {

    private int uid;
    private String userName;
    private String sessionId;
    /**
     * The timeout is kept as text while timeStamp is a long, and no code here compares the two or
     * decides when a session ends.
     */
    private String sessionTimeOut;
    private long timeStamp;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionTimeOut() {
        return sessionTimeOut;
    }

    public void setSessionTimeOut(String sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
