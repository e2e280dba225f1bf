package com.np.epilepsydiagnosis.utils;

import android.content.Context;

import com.np.epilepsydiagnosis.R;
import com.np.epilepsydiagnosis.bean.PatientRecord;

/**
 * Works out the probability of epilepsy from the answers about the episode, and the statement
 * that goes with it.
 */
public class EpilepsyCalculator {

	/**
	 * Each episode answer adds its weight when yes (1) and takes it away when no (0); not known (2)
	 * and unanswered (3) add nothing. Eyes closed and being able to communicate point away from an
	 * epileptic seizure, so they weigh -1; every other sign weighs +1.
	 *
	 * @return the probability, 0 to 1, rounded to four places
	 */
	public static float calculator(PatientRecord record) {
		int[] signs = { record.getPredisposing(), record.getColor(), record.getStiffening(),
				record.getShaking(), record.getToungue(), record.getIncontinence(), record.getHead(),
				record.getWeakness() };
		int[] signsAgainst = { record.getEyes(), record.getCommunicate() };
		double score = 0;
		for (int answer : signs) {
			score += weigh(answer);
		}
		for (int answer : signsAgainst) {
			score -= weigh(answer);
		}
		return Utils.round((float) (1 / (1 + Math.exp(-score))), 4);
	}

	private static int weigh(int answer) {
		if (answer == 1) {
			return 1;
		} else if (answer == 0) {
			return -1;
		}
		return 0;
	}

	public static String getStatement(Context context, float probability, int eyeWitness) {
		int statement;
		if (probability > 0.9F) {
			statement = R.string.epilepsy_result_definite;
		} else if (probability > 0.3F) {
			statement = R.string.epilepsy_result_uncertain;
		} else if (eyeWitness == 1) {
			statement = R.string.epilepsy_result_no_epilepsy;
		} else {
			statement = R.string.epilepsy_result_inconclusive;
		}
		return context.getString(statement);
	}
}
