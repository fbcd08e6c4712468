// Stand-in replacement of the android-wheel widget, written for this project (not the published library).
package kankan.wheel.widget;

/** Told which item was tapped; the wheel does not move by itself on a tap. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
