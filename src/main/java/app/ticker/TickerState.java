package app.ticker;

import app.engine.ActionDialog;

import app.chart.layout.Dimensions;

public final class TickerState {
    public char[] currentChars;
    public int fromIndex;
    public int toIndex;
    public int charIndex;
    public float animationProgress;
    public float lastProgress;
    public float startWidth;
    public float currentWidth;
    public float targetWidth;
    public float maxWidth;
    public float offset;
    public float previousOffset;
    public int direction;
    public char previousChar = '\u0000';
    public char currentChar = '\u0000';
    public final ActionDialog[] tables;
    public final TickerMeasurer measurer;

    public TickerState(ActionDialog[] tables, TickerMeasurer measurer) {
        this.tables = tables;
        this.measurer = measurer;
    }

    public final void refreshWidth() {
        float measure = measurer.measureChar(currentChar);
        if (this.currentWidth == targetWidth && this.targetWidth != measure) {
            this.targetWidth = measure;
            this.currentWidth = measure;
            this.maxWidth = measure;
        }
    }

    public final void setCurrentChar(char newChar) {
        this.currentChar = newChar;
        this.startWidth = this.currentWidth;
        this.targetWidth = this.measurer.measureChar(newChar);
        this.maxWidth = Math.max(this.startWidth, this.targetWidth);
        Dimensions select;
        int i;
        this.currentChars = null;
        for (i = 0; i < this.tables.length; i++) {
            ActionDialog table = this.tables[i];
            char from = this.previousChar;
            char to = this.currentChar;
            ScrollDirection scrollDirection = this.measurer.scrollDirection;
            int fromPos = table.indexOf(from);
            int toPos = table.indexOf(to);
            if (fromPos >= 0 && toPos >= 0) {
                int size = table.size;
                if (scrollDirection != ScrollDirection.ANY) {
                    if (scrollDirection == ScrollDirection.UP) {
                        if (fromPos < toPos) {
                            fromPos += size;
                        }
                    } else if (scrollDirection == ScrollDirection.DOWN) {
                        if (to == '\u0000') {
                            toPos = ((char[]) table.chars).length;
                        } else if (toPos < fromPos) {
                            toPos += size;
                        }
                    }
                } else if (from != '\u0000' && to != '\u0000') {
                    // take the shorter way around the character list
                    if (toPos >= fromPos) {
                        if (fromPos < toPos && size - toPos + fromPos < toPos - fromPos) {
                            fromPos += size;
                        }
                    } else if (size - fromPos + toPos < fromPos - toPos) {
                        toPos += size;
                    }
                }
                select = new Dimensions(fromPos, toPos);
            } else {
                select = null;
            }
            if (select != null) {
                this.currentChars = (char[]) this.tables[i].chars;
                this.fromIndex = select.width;
                this.toIndex = select.height;
            }
        }
        if (this.currentChars == null) {
            if (this.previousChar == this.currentChar) {
                this.currentChars = new char[] { this.previousChar };
                this.toIndex = 0;
                this.fromIndex = 0;
            } else {
                this.currentChars = new char[] { this.previousChar, this.currentChar };
                this.fromIndex = 0;
                this.toIndex = 1;
            }
        }
        this.direction = this.toIndex < this.fromIndex ? -1 : 1;
        this.previousOffset = this.offset;
        this.offset = 0.0f;
    }
}
