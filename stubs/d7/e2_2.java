// Stand-in for gRPC's Status under its shortened name: a code and a description; h is
// DEADLINE_EXCEEDED and b(String) gives the same code with another description.
package d7;

public final class e2_2 {
    public static final e2_2 h = new e2_2("DEADLINE_EXCEEDED", null);

    public final String code;
    public final String description;

    public e2_2(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public e2_2 b(String description) {
        return new e2_2(code, description);
    }

    @Override
    public String toString() {
        return description == null ? code : code + ": " + description;
    }
}
