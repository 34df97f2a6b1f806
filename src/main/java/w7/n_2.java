package w7;

/* A sheet that cells are written to. */
public interface n_2 {
}
