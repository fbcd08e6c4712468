// Stand-in replacement of the android-wheel widget, written for this project (not the published library).
package kankan.wheel.widget;

/** Told when a drag of the wheel starts and when it ends. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
