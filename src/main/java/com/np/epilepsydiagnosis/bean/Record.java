/*
 * Plain holder that callers fill through setters and Gson turns into JSON for the parent app; with
 * no getters, Gson reads the private fields directly.
 */
package com.np.epilepsydiagnosis.bean;

import java.util.ArrayList;

/**
 * The record handed back to the parent app, written as JSON by Gson.
 */
public class Record {

    /**
     * Gson names each JSON key after its field, so renaming a field, probalilityScore included,
     * changes the JSON the parent app receives.
     */
    private String name;
    private String age;
    private String gender;
    private boolean isOnline;
    private String probalilityScore;
    private String answerResult;
    private ArrayList<QuesAns> feedbackAnswerSetList;

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setProbalilityScore(String probalilityScore) {
        this.probalilityScore = probalilityScore;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    public void setFeedbackAnswerSetList(ArrayList<QuesAns> feedbackAnswerSetList) {
        this.feedbackAnswerSetList = feedbackAnswerSetList;
    }
}
