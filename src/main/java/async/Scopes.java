package async;

import java.util.List;

/** A scope: the executor and the supervisor that its work runs under. */
public final class Scopes {
    public final List<Object> context;

    private Scopes(List<Object> context) {
        this.context = context;
    }

    public static Scopes create(List<Object> context) {
        return new Scopes(context);
    }
}
