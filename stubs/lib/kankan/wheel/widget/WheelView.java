// Stand-in replacement of the android-wheel widget, written for this project (not the published library).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A vertical number wheel: shows visibleItems rows around the current item, the centre row
 * highlighted. A vertical drag moves it by whole rows (down = smaller numbers); a tap reports
 * the tapped row's index to the clicking listeners without moving the wheel.
 */
public class WheelView extends View {
    private static final int BAND_COLOR = 0x2A808080;

    private NumericWheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int touchSlop;
    private float downY;
    private float anchorY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(BAND_COLOR);
        bandPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * This stub takes only a NumericWheelAdapter, where the library's setViewAdapter accepts any
     * WheelViewAdapter.
     */
    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        adapter = viewAdapter;
        if (currentItem >= itemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = Math.floorMod(index, count);
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    /** No animation in this stand-in: the item is set at once. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Wraps (cyclic) or clamps an index into [0, count). */
    private int fitIndex(int index) {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    private void updatePaint() {
        float sp = adapter == null ? 24 : adapter.getTextSize();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        textPaint.setColor(adapter == null ? 0xFF101010 : adapter.getTextColor());
    }

    /** Row height wanted by the text: 1.6 times the text size in px. */
    private int textRowHeight() {
        updatePaint();
        return Math.max(1, Math.round(textPaint.getTextSize() * 1.6f));
    }

    /** Row height in use: the content height split into visibleItems rows once laid out. */
    private float rowHeight() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        return content > 0 ? (float) content / visibleItems : textRowHeight();
    }

    private float centreY() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        return content > 0 ? getPaddingTop() + content / 2f : visibleItems * rowHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = textRowHeight();
        String widest = adapter == null ? "00" : String.valueOf(adapter.getItemText(itemsCount() - 1));
        int wantWidth = Math.round(textPaint.measureText(widest)) + rowHeight
                + getPaddingLeft() + getPaddingRight();
        int wantHeight = visibleItems * rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaint();
        float row = rowHeight();
        float centre = centreY();
        // Only a translucent band marks the centre row here, where the library's wheel also draws
        // top and bottom shadows and a centre drawable.
        canvas.drawRect(getPaddingLeft(), centre - row / 2, getWidth() - getPaddingRight(),
                centre + row / 2, bandPaint);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float textMiddle = (textPaint.ascent() + textPaint.descent()) / 2;
        for (int r = 0; r < visibleItems; r++) {
            int offset = r - visibleItems / 2;
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = Math.floorMod(index, count);
            }
            float rowMiddle = centre + offset * row;
            canvas.drawText(String.valueOf(adapter.getItemText(index)), x, rowMiddle - textMiddle, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                anchorY = y;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    float row = rowHeight();
                    // A drag moves the wheel in whole rows and stops where the finger lifts, where
                    // the library's wheel scrolls smoothly, flings and then settles on an item.
                    int rows = (int) ((y - anchorY) / row); // whole rows passed, toward zero
                    if (rows != 0) {
                        anchorY += rows * row;
                        int target = fitIndex(currentItem - rows);
                        if (target != currentItem) {
                            currentItem = target;
                            invalidate();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on the centre row reports the current index, and a row past either end
                    // is wrapped or clamped, where the library reports only taps off the centre
                    // row that fall on a valid item.
                    float row = rowHeight();
                    int offset = (int) Math.floor((y - centreY() + row / 2) / row);
                    int index = fitIndex(currentItem + offset);
                    for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                        l.onItemClicked(this, index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
