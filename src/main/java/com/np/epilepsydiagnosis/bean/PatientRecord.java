/*
 * Holds one patient assessment as a serializable bean: a clinic number, a set of integer answer
 * codes, free text, a probability with its result text, an upload status, a time stamp, age and
 * user name. Callers fill it through the setters and read it through the getters, and no method
 * computes or checks anything. Every answer code and the upload status start at 3, so an untouched
 * record keeps that value rather than Java's 0 until a setter replaces it.
 */
package com.np.epilepsydiagnosis.bean;

import java.io.Serializable;

public class PatientRecord implements Serializable{

    /**
     * A fixed serial number lets earlier serialized copies still be read after compatible edits to
     * the class; changing it makes Java reject those copies with an InvalidClassException. Every
     * field is a primitive or a String, so the whole record can be serialized.
     */
    private static final long serialVersionUID = 86994898474569596L;
    /**
     * Starts at 0 because it has no initializer; nothing in this class assigns or checks it apart
     * from its setter.
     */
    private int recordId;
    private String clinicNumber;
    /**
     * All answer-code fields from here to weakness share the starting value 3, and their setters
     * accept any int without a range check.
     */
    private int eyeWitness = 3;
    private int gender = 3;
    private int predisposing = 3;
    private int color = 3;
    private int stiffening = 3;
    private int shaking = 3;
    /**
     * This spelling is also used in getToungue, setToungue and the toString key, so renaming the
     * field alone leaves those names unchanged.
     */
    private int toungue =3;
    private int incontinence = 3;
    private int head = 3;
    private int eyes = 3;
    private int communicate = 3;
    private int weakness = 3;
    private String comment;
    /**
     * An int with Java's default of 0; it is kept separately from probabilityResultString, and no
     * setter updates one when the other changes.
     */
    private int probability;
    /**
     * Starts at 3 like the answer codes, not at 0.
     */
    private int uploaded = 3;
    /**
     * Starts at 0 until setTimeStamp is called; the class does not read the clock itself.
     */
    private long timeStamp;
    /**
     * Age is kept as a String and is never parsed, so any text, including an empty string or null,
     * is stored as given.
     */
    private String age;
    private String userName;
    /**
     * Stored exactly as set; nothing here derives it from probability.
     */
    private String probabilityResultString;

    /**
     * Gets Record Id
     * @return
     */
    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * GetPatient's EyeWitness
     * @return
     */
    public int getEyeWitness() {
        return eyeWitness;
    }

    public void setEyeWitness(int eyeWitness) {
        this.eyeWitness = eyeWitness;
    }

    /**
     * GetPatient Hopital Number
     * @return
     */
    public String getClinicNumber() {
        return clinicNumber;
    }

    public void setClinicNumber(String clinicNumber) {
        this.clinicNumber = clinicNumber;
    }

    /**
     * Get Patient Age
     * @return
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Get Patient gender
     * @return
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Get Predisposing record
     * @return
     */
    public int getPredisposing() {
        return predisposing;
    }

    public void setPredisposing(int predisposing) {
        this.predisposing = predisposing;
    }

    /**
     * Get Color Detail
     * @return
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Get Stiffening details
     * @return
     */
    public int getStiffening() {
        return stiffening;
    }

    public void setStiffening(int stiffening) {
        this.stiffening = stiffening;
    }

    /**
     * Get Shaking Details
     * @return
     */
    public int getShaking() {
        return shaking;
    }

    public void setShaking(int shaking) {
        this.shaking = shaking;
    }

    /**
     * Get Tongue Details
     * @return
     */
    public int getToungue() {
        return toungue;
    }

    public void setToungue(int toungue) {
        this.toungue = toungue;
    }

    /**
     * Get Incontinence details
     * @return
     */
    public int getIncontinence() {
        return incontinence;
    }

    public void setIncontinence(int incontinence) {
        this.incontinence = incontinence;
    }

    /**
     * Get Head details
     * @return
     */
    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    /**
     * Get Eyes Details
     * @return
     */
    public int getEyes() {
        return eyes;
    }

    public void setEyes(int eyes) {
        this.eyes = eyes;
    }

    /**
     * Get Communication Details
     * @return
     */
    public int getCommunicate() {
        return communicate;
    }

    public void setCommunicate(int communicate) {
        this.communicate = communicate;
    }

    /**
     * Get weakness Details
     * @return
     */
    public int getWeakness() {
        return weakness;
    }

    public void setWeakness(int weakness) {
        this.weakness = weakness;
    }

    /**
     * Get Probabilty Details
     * @return
     */
    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    /**
     * Gets Comments
     * @return
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Get the status of uploading of records
     * @return
     */
    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Get the time stamp of Record
     * @return
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Gets User Name
     * @return
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * gets probability result
     * @return
     */
    public String getProbabilityResultString() {
        return probabilityResultString;
    }

    public void setProbabilityResultString(String probabilityResultString) {
        this.probabilityResultString = probabilityResultString;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order except serialVersionUID. String fields are
        // wrapped in single quotes, and a null String comes out as the text null, for example
        // clinicNumber='null'.
        final StringBuilder sb = new StringBuilder("PatientRecord{");
        sb.append("recordId=").append(recordId);
        sb.append(", clinicNumber='").append(clinicNumber).append('\'');
        sb.append(", eyeWitness=").append(eyeWitness);
        sb.append(", gender=").append(gender);
        sb.append(", predisposing=").append(predisposing);
        sb.append(", color=").append(color);
        sb.append(", stiffening=").append(stiffening);
        sb.append(", shaking=").append(shaking);
        sb.append(", toungue=").append(toungue);
        sb.append(", incontinence=").append(incontinence);
        sb.append(", head=").append(head);
        sb.append(", eyes=").append(eyes);
        sb.append(", communicate=").append(communicate);
        sb.append(", weakness=").append(weakness);
        sb.append(", comment='").append(comment).append('\'');
        sb.append(", probability=").append(probability);
        sb.append(", uploaded=").append(uploaded);
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", age='").append(age).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", probabilityResultString='").append(probabilityResultString).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
