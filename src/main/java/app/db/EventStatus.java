/*
 * Maps the one-letter codes "A", "F" and "C" to event statuses whose labels come from the app's
 * string resources. Any other code throws an Error.
 */
package app.db;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class EventStatus {
    public EventStatus() {
        sequence = 0;

    }

    public EventStatus(String name, String key) {
        sequence = 0;
        this.label = name;
        this.code = key;
    }

    /**
     * A null key throws NullPointerException. Each call builds a new object with sequence 0.
     */
    public static EventStatus fromCode(String key) {
        EventStatus status;
        if(key.equals("A"))
            status = new EventStatus(VMApp.currentApp.getString(R.string.aberto), "A");
        else if(key.equals("F"))
            status = new EventStatus(VMApp.currentApp.getString(R.string.finalizado), "F");
        else
            if(key.equals("C"))
                status = new EventStatus(VMApp.currentApp.getString(R.string.cancelado), "C");
            else
                throw new Error("StatusEvento de evento nao definido");


        return status;
    }

    public String code;
    public String label;
    public long sequence;
}
