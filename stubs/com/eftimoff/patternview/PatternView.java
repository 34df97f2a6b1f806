// Stand-in for eftimoff PatternView: a 3x3 grid of dots joined by dragging. When the finger lifts
// the listener hears of the pattern, which h() gives as the cells "row-column" joined by "&".
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

public class PatternView extends View {
    private static final int SIZE = 3;
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private d_2 listener;

    public PatternView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes go only to View in this stub, so the grid is always 3 by 3; eftimoff
     * PatternView reads its grid size from those attributes.
     */
    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        linePaint.setStrokeWidth(8f);
    }

    public void setOnPatternDetectedListener(d_2 listener) {
        this.listener = listener;
    }

    /** Clears the drawn pattern. */
    public void a() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        invalidate();
    }

    /** The drawn pattern: "row-column" of each cell in order, joined by "&". */
    public String h() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(cell.getId());
        }
        return sb.toString();
    }

    private float cellWidth() {
        return (float) getWidth() / SIZE;
    }

    private float cellHeight() {
        return (float) getHeight() / SIZE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                a();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int column = (int) (event.getX() / cellWidth());
                int row = (int) (event.getY() / cellHeight());
                if (row >= 0 && row < SIZE && column >= 0 && column < SIZE && !selected[row][column]) {
                    selected[row][column] = true;
                    pattern.add(new Cell(row, column));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty() && listener != null) {
                    listener.a();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        float radius = Math.min(w, h) / 8f;
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.c + 0.5f) * w, (from.d + 0.5f) * h, (to.c + 0.5f) * w, (to.d + 0.5f) * h, linePaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                canvas.drawCircle((column + 0.5f) * w, (row + 0.5f) * h, radius, selected[row][column] ? linePaint : dotPaint);
            }
        }
    }
}
