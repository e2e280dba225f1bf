/*
 * Tracks one touch sequence at a time in its fields: the down event picks the row under the
 * finger, moves past the touch slop turn it into a horizontal drag, and the up event decides
 * between a dismiss and a plain release, then reset clears the state. A scroll listener it creates
 * pauses it while the list is dragged.
 */
package com.np.epilepsydiagnosis.utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a row of a list sideways. A swipe past half the row's width, or a fling,
 * reports the row's position through the callback; the row then slides back, and the callback
 * decides what happens to it. Taps still reach the row.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final OnDismissCallback callback;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private boolean paused;
	private float downX;
	private float downY;
	/**
	 * INVALID_POSITION marks that no row is being tracked; reset puts it back after every up or
	 * cancel.
	 */
	private int downPosition = ListView.INVALID_POSITION;
	private View downView;
	private boolean swiping;
	private VelocityTracker velocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
		slop = configuration.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only a fast flick counts as a fling; slower
		// releases must pass the half-width distance instead.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setEnabled(boolean enabled) {
		paused = !enabled;
	}

	/**
	 * Swipes are turned off while the list scrolls, so a scroll is not taken for a swipe.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (paused) {
				return false;
			}
			downX = event.getRawX();
			downY = event.getRawY();
			// pointToPosition takes coordinates relative to the list, while downX and downY are
			// raw screen values used only for the deltas of later moves.
			downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
			// Turns the adapter position into a child index; when the finger lands on no row the
			// index is out of range, getChildAt gives null, no tracker is made, and the moves and
			// up that follow are ignored.
			downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
			if (downView != null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			// Returns false so the list still gets the down and can start its own press or scroll.
			return false;

		case MotionEvent.ACTION_MOVE:
			if (velocityTracker == null || paused) {
				return false;
			}
			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			// A drag becomes a swipe only once it is past the slop and more sideways than
			// vertical.
			if (!swiping && Math.abs(deltaX) > slop
					&& Math.abs(deltaX) > Math.abs(event.getRawY() - downY)) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// Cancels the press the list started, so the swipe is not also taken for a tap.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
			if (velocityTracker == null) {
				return false;
			}
			boolean wasSwiping = swiping;
			if (swiping) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float distance = event.getRawX() - downX;
				float velocityX = velocityTracker.getXVelocity();
				boolean fling = Math.abs(velocityX) >= minFlingVelocity
						&& Math.abs(velocityX) <= maxFlingVelocity
						&& Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())
						&& (velocityX < 0) == (distance < 0);
				// Half the width uses integer division; on a 1080-pixel list a drag of more than
				// 540 pixels either way dismisses.
				boolean dismissed = Math.abs(distance) > listView.getWidth() / 2 || fling;
				int position = downPosition;
				downView.animate().translationX(0);
				if (dismissed) {
					callback.onDismiss(listView, new int[] { position });
				}
			}
			reset();
			// True only after a swipe, which consumes the up so the row is not clicked.
			return wasSwiping;

		case MotionEvent.ACTION_CANCEL:
			if (downView != null && swiping) {
				downView.animate().translationX(0);
			}
			reset();
			return false;
		}
		return false;
	}

	private void reset() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		downView = null;
		downPosition = ListView.INVALID_POSITION;
		swiping = false;
	}
}
