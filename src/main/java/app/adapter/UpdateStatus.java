/*
 * Mutable status for one keyed update entry. A new entry starts with the available-for-update
 * text, enabled, and progress 1.
 */
package app.adapter;

public final class UpdateStatus {
    public final String key;
    public String statusText;
    public Boolean enabled;
    public int progress = 1;

    public UpdateStatus(String key) {
        this.key = key;
        this.statusText = "Disponível para atualização"; // String padrão
        this.enabled = true;
    }
}
