/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), which no registry serves: only the
 * members the app calls.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
