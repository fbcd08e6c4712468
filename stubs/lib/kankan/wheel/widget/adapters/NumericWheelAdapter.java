// Stand-in replacement of the android-wheel widget, written for this project (not the published library).
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Items are the numbers minValue..maxValue; item i shows minValue + i. Text size is in sp. */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private int textSize = 24;
    private int textColor = 0xFF101010;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** Text size in sp (scaled pixels). */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /** The text of item {@code index}, or null when the index is out of range. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
