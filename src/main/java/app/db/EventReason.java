/*
 * Maps the one-letter event codes "V", "N" and "P" to a label and value pair.
 */
package app.db;

public final class EventReason {
    public String label;
    public String value;
    public long eventId = 0L;

    /**
     * The code must not be null. Any other code throws an Error, which catch blocks for Exception
     * do not intercept.
     */
    public static EventReason fromCode(String code) {
        if (code.equals("V")) {
            return new EventReason("Venda", "V");
        }
        if (code.equals("N")) {
            return new EventReason("Nenhum", "N");
        }
        if (code.equals("P")) {
            return new EventReason("Prospect", "P");
        }
        throw new Error("MotivoEvento de evento nao definido");
    }

    public EventReason() {
        this.label = "";
        this.value = "";
    }

    public EventReason(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
