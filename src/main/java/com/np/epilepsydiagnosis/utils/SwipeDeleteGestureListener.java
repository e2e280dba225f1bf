package com.np.epilepsydiagnosis.utils;

/**
 * Declared by DeleteRecordFragment; its swipes are handled by SwipeDismissListViewTouchListener.
 */
public class SwipeDeleteGestureListener {
}
