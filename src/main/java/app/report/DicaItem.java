package app.report;

/**
 * A tip on the tips card: type says what tapping it opens, and id 0 marks a new tip, whose title
 * is animated.
 */
public final class DicaItem {
    public final int type;
    public final int imageRes;
    public final int color;
    public final String title;
    public final String description;
    public final int id;

    public DicaItem(int type, int imageRes, int color, String title, String description) {
        this(type, imageRes, color, title, description, -1);
    }

    public DicaItem(int type, int imageRes, int color, String title, String description, int id) {
        this.type = type;
        this.imageRes = imageRes;
        this.color = color;
        this.title = title;
        this.description = description;
        this.id = id;
    }
}
