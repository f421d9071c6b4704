/*
 * Runs a three-by-three gesture lock: it measures itself to a square, lays out nine dot views,
 * tracks which dots a finger passes over, draws the connecting line and compares the pattern with
 * a stored answer. onMeasure sizes and places the dots through layoutCells, and the area-to-dot
 * map it builds drives layout, hit testing and line drawing. Touch events fill selectedIndexes in
 * order and report progress and the final result to a PasswordListener. The pad is then cleared
 * after a short delay.
 */
package com.elviro.annetconsultation.view.gesturepassword;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GestureLockViewGroup extends ViewGroup {
    /**
     * 每个格子所在的区域与对应的手势点视图
     */
    private final HashMap<Rect, GestureLockView> cellMap = new HashMap<>();
    /**
     * 每一个格子的宽高
     */
    private int cellSize;
    /**
     * Dots in index order; a dot's id equals its position here, which is row * 3 + column.
     */
    private ArrayList<GestureLockView> cells = new ArrayList<>();
    /**
     * True from the finger lift until the next reset; it stops the trailing line and lets the
     * delayed reset run.
     */
    private boolean finished = false;
    /**
     * 手势密码结束后 密码是否匹配
     */
    private Boolean lastResult = null;
    /**
     * 已选中的格子序号
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    private int size;
    private PasswordListener listener;
    /**
     * 手势密码正确的答案
     */
    private final List<Integer> answer = new ArrayList<>();
    private Paint paint;
    /**
     * 按下的时候 绘制的路径
     */
    private Path path;
    private final Point lastTouch = new Point();


    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Finds the view's area by a linear scan of the map and returns its midpoint, or null when the
     * view has no area yet, as before the first measure.
     */
    private Point centerOf(GestureLockView view) {
        Rect center = null;
        for (Rect area : cellMap.keySet()) {
            if (cellMap.get(area).equals(view)) {
                center = area;
                break;
            }
        }
        if (null == center) {
            return null;
        } else {
            return new Point((center.left + center.right) / 2, (center.top + center.bottom) / 2);
        }
    }

    private void init() {
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialogUtils.dpToPxForContext(getContext(), 3));
        // A view group skips its own onDraw unless told otherwise; the path is drawn there.
        setWillNotDraw(false);
    }

    /**
     * 创建九个格子并计算它们的区域
     */
    private void layoutCells() {
        // Cells are created only on the first measure; their areas and dot sizes are computed again
        // on every measure, so the areas of an earlier size are dropped first.
        cellMap.clear();
        // Example: size 900 gives insertSpace 300, padding 50 and, from onMeasure, cellSize 200.
        // The dot at row 1, column 2 then gets left 650, top 350, right 850 and bottom 550, which
        // centres each 200-pixel dot in its 300-pixel third.
        int insertSpace = size / 3;
        int padding = size / 18;
        if (null == cells) {
            cells = new ArrayList<>();
        } else if (cells.size() == 0) {
            // 创建九个格子
            for (int i = 0; i < 9; i++) {
                GestureLockView gestureLockView = new GestureLockView(getContext());
                gestureLockView.setId(i);
                cells.add(gestureLockView);
                addView(gestureLockView);
            }
        }
        Integer id;
        GestureLockView gestureView;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                id = i * 3 + j;
                gestureView = cells.get(id);
                gestureView.setMeasuredParams(cellSize);
                Rect rect = new Rect(
                        j * insertSpace + padding,
                        i * insertSpace + padding,
                        j * insertSpace + cellSize + padding,
                        i * insertSpace + cellSize + padding
                );
                cellMap.put(rect, gestureView);
            }
        }
    }

    /**
     * 重置button的状态
     */
    private void resetSelection() {
        // Only the selected dots are switched back. Clearing finished also makes any pending
        // delayed reset do nothing.
        for (int i = 0; i < selectedIndexes.size(); i++) {
            int id = selectedIndexes.get(i);
            GestureLockView gestureLockView = cells.get(id);
            gestureLockView.setmCurrentStatus(GestureLockView.GestureStatus.STATUS_ON_SELECT);
        }
        this.selectedIndexes.clear();
        this.finished = false;
        this.lastResult = null;
    }

    public GestureLockView findCellAt(int x, int y) {
        Rect rect = null;
        for (Rect area : cellMap.keySet()) {
            // Uses strict comparisons, so a point exactly on an area's edge, or in the gaps
            // between areas, hits no dot and returns null.
            if (x > area.left && x < area.right && y > area.top && y < area.bottom) {
                rect = area;
                break;
            }
        }
        if (null == rect) {
            return null;
        }
        return cellMap.get(rect);
    }

    /**
     * 检查手势密码是否正确
     *
     * @return 匹配结果
     */
    public boolean checkAnswer() {
        // An empty answer accepts any pattern, including an empty one.
        if (null == this.answer || 0 == this.answer.size()) {
            return true;
        }
        if (null == this.selectedIndexes) {
            return false;
        }
        if (this.selectedIndexes.size() != this.answer.size()) {
            return false;
        }
        // Order matters: the loop stops at the first position that differs, so the result is true
        // only when it runs past the last entry. Example: answer [0, 4, 8] matches [0, 4, 8] but
        // not [0, 8, 4].
        int index = 0;
        for (; index < this.answer.size(); index++) {
            Integer corr = this.answer.get(index);
            Integer ours = this.selectedIndexes.get(index);
            if (!corr.equals(ours)) {
                break;
            }
        }
        return index == this.answer.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (0 >= selectedIndexes.size()) {
            return;
        }
        // The fixed mismatch colour is used only after a lift whose pattern failed; while drawing
        // and after a match, the theme colour is used.
        if (finished && lastResult != null && !lastResult) {
            paint.setColor(0xfffa4f35);
        } else {
            paint.setColor(ContextCompat.getColor(CCPApplication.getInstance(), ThemeResources.themeBackgroundColor()));
        }
        path.reset();
        for (int index = 0; index < selectedIndexes.size(); index++) {
            int cellIndex = selectedIndexes.get(index);
            GestureLockView gestureView = cells.get(cellIndex);
            Point center = centerOf(gestureView);
            if (center == null) {
                return;
            }
            if (index == 0) {
                path.moveTo(center.x, center.y);
            } else {
                path.lineTo(center.x, center.y);
            }
        }
        // While the finger is still down, the line goes on from the last dot to the touch point.
        if (selectedIndexes.size() > 0 && !finished) {
            path.lineTo(lastTouch.x, lastTouch.y);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 这里是确定每个子view的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Rect key : cellMap.keySet()) {
            View child = cellMap.get(key);
            if (null == child) {
                continue;
            }
            child.layout(key.left, key.top, key.right, key.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        size = getMeasuredHeight();
        if (getMeasuredWidth() < size) {
            size = getMeasuredWidth();
        }
        // The dot size is two ninths of the shorter side, e.g. 900 / 3 * 2 / 3 = 200.
        int padding = (int) (size / 3.0f * (2 / 3.0f));
        cellSize = padding;
        // Runs before measureChildren so each dot already has cellSize when it derives its radius.
        layoutCells();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GestureLockView cell;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Stored on every event so the trailing segment in onDraw follows the finger.
        lastTouch.set(x, y);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the last pattern; the dot under the finger isn't selected
                // until the first move.
                resetSelection();
                break;
            case MotionEvent.ACTION_UP:
                lastResult = checkAnswer();
                if (listener != null) {
                    // The listener gets the group's own list, which the delayed reset later
                    // clears, so it must copy the indexes to keep them.
                    listener.onComplete(lastResult, selectedIndexes);
                }
                finished = true;
                invalidate();
                // A match clears the pad after 200 ms and a mismatch after 500 ms, so the mismatch
                // colour stays visible longer. If a new touch has already reset the pad, finished
                // is false and the callback does nothing.
                if (lastResult) {
                    postDelayed(() -> {
                        if (finished) {
                            resetSelection();
                            invalidate();
                        }
                    }, 200);
                } else {
                    postDelayed(() -> {
                        if (finished) {
                            resetSelection();
                            invalidate();
                        }
                    }, 500);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                cell = findCellAt(x, y);
                // Each dot is taken at most once, in the order the finger reaches it.
                if (null != cell && !selectedIndexes.contains(cell.getId())) {
                    selectedIndexes.add(cell.getId());
                    cell.setmCurrentStatus(GestureLockView.GestureStatus.STATUS_SELECT);
                    if (null != listener) {
                        listener.onCellSelected(selectedIndexes);
                    }
                }
                invalidate();
                break;

        }
        // The pad takes the whole gesture, clickable or not, so the moves and the lift reach it.
        return true;
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the group's own list, so later changes to the caller's list have no effect. A
     * null argument leaves the answer empty, which accepts any pattern.
     */
    public void setmAnswer(List<Integer> answer) {
        this.answer.clear();
        if (answer == null) {
            return;
        }
        this.answer.addAll(answer);
    }

    public interface PasswordListener {
        void onCellSelected(List<Integer> selectedIndexes);

        void onComplete(boolean result, List<Integer> selectedIndexes);
    }
}
