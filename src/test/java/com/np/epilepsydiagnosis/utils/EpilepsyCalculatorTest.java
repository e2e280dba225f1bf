/*
 * Checks the epilepsy score and its wording, using records whose ten answers are all set to one
 * value. The expected probabilities equal 1/(1+e^-score) rounded to four places: 6 gives 0.9975,
 * -6 gives 0.0025, 0 gives 0.5 and -1 gives 0.2689. The delta of 0f requires those exact floats.
 */
package com.np.epilepsydiagnosis.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpilepsyCalculatorTest {

    /**
     * Sets all ten answers to the same code, so a test can change a single answer afterwards.
     */
    private static PatientRecord record(int answer) {
        PatientRecord record = new PatientRecord();
        record.setPredisposing(answer);
        record.setColor(answer);
        record.setStiffening(answer);
        record.setShaking(answer);
        record.setToungue(answer);
        record.setIncontinence(answer);
        record.setHead(answer);
        record.setEyes(answer);
        record.setCommunicate(answer);
        record.setWeakness(answer);
        return record;
    }

    @Test
    public void signsForAndAgainstMoveTheProbability() {
        // Eight signs for and two against: all yes scores 8 - 2 = 6, all no scores -6.
        assertEquals(0.9975f, EpilepsyCalculator.calculator(record(1)), 0f);
        assertEquals(0.0025f, EpilepsyCalculator.calculator(record(0)), 0f);
        // With answer codes 2 and 3 the score stays at 0, so neither code counts for or against.
        assertEquals(0.5f, EpilepsyCalculator.calculator(record(2)), 0f);
        assertEquals(0.5f, EpilepsyCalculator.calculator(record(3)), 0f);
        PatientRecord eyesClosed = record(2);
        // With everything else at 2, a yes for eyes alone gives a score of -1, so eyes is one of
        // the two signs against.
        eyesClosed.setEyes(1);
        assertEquals(0.2689f, EpilepsyCalculator.calculator(eyesClosed), 0f);
    }

    @Test
    public void statementFollowsTheBandsAndTheEyeWitness() {
        Context context = RuntimeEnvironment.getApplication();
        // The probability is checked against bands, and the third argument changes the outcome. At
        // 0.3, for example, 1 gives no epilepsy and 0 gives inconclusive.
        assertEquals(context.getString(R.string.epilepsy_result_definite),
                EpilepsyCalculator.getStatement(context, 0.95f, 0));
        assertEquals(context.getString(R.string.epilepsy_result_uncertain),
                EpilepsyCalculator.getStatement(context, 0.9f, 1));
        assertEquals(context.getString(R.string.epilepsy_result_no_epilepsy),
                EpilepsyCalculator.getStatement(context, 0.3f, 1));
        assertEquals(context.getString(R.string.epilepsy_result_inconclusive),
                EpilepsyCalculator.getStatement(context, 0.3f, 0));
    }
}
