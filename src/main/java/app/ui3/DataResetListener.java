package app.ui3;

import app.ui2.ItemsCallback;
import app.ui2.ItemsReadyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A listener that handles item data resets and updates for the {@link ReportOptionsDialog}.
 * It operates in two modes:
 *
 * <ul>
 * <li><b>Mode 0:</b> Resets and updates the entire **Marca (Brand)** list.</li>
 * <li><b>Other modes:</b> Resets and updates the entire **Categoria (Category)** list.</li>
 * </ul>
 *
 * <p>This class implements both {@link ItemsReadyListener} and {@link ItemsCallback}
 * to dispatch the received {@link ArrayList} data to the parent dialog's update methods.</p>
 */
public final class DataResetListener implements ItemsReadyListener, ItemsCallback {

    /** Determines the specific action to execute (Marca reset or Categoria reset). */
    public final int mode;

    /** The parent {@link ReportOptionsDialog} instance on which update methods are called. */
    public final ReportOptionsDialog owner;

    /**
     * Creates a new listener for data reset and update actions.
     *
     * @param owner The parent {@link ReportOptionsDialog} instance.
     * @param mode The operation mode (0 = Reset Marcas, otherwise Reset Categorias).
     */
    public DataResetListener(ReportOptionsDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Handles the notification that the list of items is ready to be used.
     *
     * @param levelList The list of items received.
     */
    @Override
    public final void onItemsReceived(ArrayList levelList) {
        // Mode 0 handles marcas; every other value, not only 1, handles categorias.
        switch (this.mode) {
            // The map is emptied before the update, so the update starts from an empty map and
            // keys from an earlier list do not remain.
            case 0:
                // Mode 0: Marca data is ready.
                ReportOptionsDialog r1 = this.owner;

                // Clear the existing marcasMap.
                ((HashMap) r1.marcasMap).clear();

                // Process and update the interface/data with the received 'Marca' list.
                r1.updateMarcas(levelList);
                break;

            // Same order as above: categoriasMap is cleared before updateCategorias runs.
            default:
                // Default mode: Categoria data is ready.
                ReportOptionsDialog r2 = this.owner;

                // Clear the existing categoriasMap.
                ((HashMap) r2.categoriasMap).clear();

                // Process and update the interface/data with the received 'Categoria' list.
                r2.updateCategorias(levelList);
                break;
        }
    }
}
