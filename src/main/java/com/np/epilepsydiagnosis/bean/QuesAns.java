package com.np.epilepsydiagnosis.bean;

public class QuesAns {

    private String QuestionID=null;
    private String AnswerValue=null;

    public QuesAns(){}
    /**
     * This is constructor responsible for setting values
     * @param id
     * @param ansValue
     */
    public QuesAns(String id,String ansValue)
    {
        this.QuestionID=id;
        this.AnswerValue=ansValue;
    }

    /**
     * Getting Question Id
     * @return
     */
    public String getQuestionID() {
        return QuestionID;
    }

    /**
     * Setting Question Id
     * @param questionID
     */
    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    /**
     * Getting AnswerValue
     * @return
     */
    public String getAnswerValue() {
        return AnswerValue;
    }

    /**
     * Setting Answer Value
     * @param answerValue
     */
    public void setAnswerValue(String answerValue) {
        AnswerValue = answerValue;
    }


}
