package app.movies;

/**
 * Representa um tutorial do YouTube.
 */
public final class MovieItem {
    public String videoId;
    public String title;
    public String description;
    public String posterUrl;
    /**
     * Views and duration are kept as display text, not as numbers.
     */
    public String views;
    public String duration;
}
