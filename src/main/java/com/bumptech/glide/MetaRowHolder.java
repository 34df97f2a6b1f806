package com.bumptech.glide;

/* Row views of a list row, held on the row's tag; the kind says which row layout filled them. */
public final class MetaRowHolder {
    public final int kind;
    public Object cardView;
    public Object progressBar;
    public Object percText;
    public Object nameText;
    public Object workDaysText;
    public Object dailyGoalText;
    public Object salesText;
    public Object goalText;
    public Object diffText;
    public Object menuIcon;

    public MetaRowHolder(int kind) {
        this.kind = kind;
    }
}
