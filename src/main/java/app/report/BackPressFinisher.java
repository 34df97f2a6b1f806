/*
 * Ends the current screen when the system back action fires, for a set of activities that share
 * this one callback class. The constructor stores the host activity and an index.
 * handleOnBackPressed switches on that index, casts the stored activity to a concrete type and
 * closes it. For index 4 the close goes through the order screen's own confirmExit instead of
 * finish. The index and the activity's runtime type must match, because the cast is only checked
 * when back is pressed.
 */
package app.report;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.OnBackPressedCallback;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.ImportCatalogoActivity;
import com.lannotro.graph2.ListViewMultiChartActivity;
import com.lannotro.helpcenter.Helpdesk;
import com.lannotro.map.MapsActivity;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.ConfigActivity;
import com.lannotro.vendas.ConfigAgendaActivity;
import com.lannotro.vendas.ConfigBluetoothActivity;
import com.lannotro.vendas.ConfigOpcoesGeraisActivity;
import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.ConfigSobreAppActivity;
import com.lannotro.vendas.ConfigVendasActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.ExportarImportarActivity;
import com.lannotro.vendas.FaturasActivity;
import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.SuporteActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.pedido.ListaPrecoActivity;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;
import com.lannotro.vendas.sync.ProtoJobsActivity;
import com.lannotro.vendas.sync.TxImportaActivity;
import com.lannotro.vendas.tutorial.YouTubeTutorial;

/**
 * Once added to an activity's OnBackPressedDispatcher, it replaces the default back behaviour
 * while it stays enabled and registered.
 */
public final class BackPressFinisher extends OnBackPressedCallback {

    /**
     * The screen to close; it is held as AppCompatActivity and cast to its concrete class only
     * inside handleOnBackPressed.
     */
    public final AppCompatActivity activity;
    /**
     * Selects the switch branch: 0 to 28 each map to one activity class, and any other value,
     * negative ones included, falls to the SuporteActivity branch.
     */
    public final int indice;

    /**
     * Both arguments are kept as given with no check, so a null activity or an index naming a
     * different class than the activity only fails later, on the first back press.
     */
    public BackPressFinisher(AppCompatActivity appCompatActivity, int i) {
        // Passing true creates the callback already enabled, so it intercepts back as soon as it
        // is added to a dispatcher, with no separate setEnabled call.
        super(true);
        this.indice = i;
        this.activity = appCompatActivity;
    }

    /**
     * The callback never disables or removes itself, so every back press reaches this method while
     * the activity is alive.
     */
    @Override
    public final void handleOnBackPressed() {
        // Each branch casts and returns at once. A mismatched pair, for example index 1 with a
        // TabPrecosVendedoresActivity, throws ClassCastException here rather than closing
        // anything.
        switch (this.indice) {
            case 0: {
                int DEFAULT_MODE = TabPrecosVendedoresActivity.DEFAULT_MODE;
                ((TabPrecosVendedoresActivity) this.activity).finish();
                return;
            }
            case 1: {
                int menuRequestCode = ListViewMultiChartActivity.menuRequestCode;
                ((ListViewMultiChartActivity) this.activity).finish();
                return;
            }
            case 2: {
                int NO_REQUEST = ImportarCadastrosActivity.NO_REQUEST;
                ((ImportarCadastrosActivity) this.activity).finish();
                return;
            }
            case 3: {
                int INITIAL_STATE = ListaPrecoActivity.INITIAL_STATE;
                ((ListaPrecoActivity) this.activity).finish();
                return;
            }
            // Unlike the other branches, this one does not call finish directly;
            // PedidoVendaActivity2.confirmExit decides whether and how the order screen closes.
            case 4: {
                int defaultCode = PedidoVendaActivity2.defaultCode;
                ((PedidoVendaActivity2) this.activity).confirmExit();
                return;
            }
            case 5: {
                int DEFAULT_MODE = ProtoJobsActivity.DEFAULT_MODE;
                ((ProtoJobsActivity) this.activity).finish();
                return;
            }
            case 6: {
                int DEFAULT_MODE = TxImportaActivity.DEFAULT_MODE;
                ((TxImportaActivity) this.activity).finish();
                return;
            }
            case 7: {
                int NO_FLAGS = GDriveConfigurarActivity.NO_FLAGS;
                ((GDriveConfigurarActivity) this.activity).finish();
                return;
            }
            case 8: {
                int NO_FLAGS = GDriveRestoreActivity.NO_FLAGS;
                ((GDriveRestoreActivity) this.activity).finish();
                return;
            }
            case 9: {
                int NO_FLAGS = ImportCatalogoActivity.NO_FLAGS;
                ((ImportCatalogoActivity) this.activity).finish();
                return;
            }
            case 10: {
                int NO_REQUEST_CODE = Helpdesk.NO_REQUEST_CODE;
                ((Helpdesk) this.activity).finish();
                return;
            }
            case 11: {
                int NO_VALUE = YouTubeTutorial.NO_VALUE;
                ((YouTubeTutorial) this.activity).finish();
                return;
            }
            case 12: {
                int NO_REQUEST_CODE = MapsActivity.NO_REQUEST_CODE;
                ((MapsActivity) this.activity).finish();
                return;
            }
            case 13: {
                int DEFAULT_FLAG = MapsWorksActivity.DEFAULT_MODE;
                ((MapsWorksActivity) this.activity).finish();
                return;
            }
            case 14: {
                int initialValue = Login2Activity.initialValue;
                ((Login2Activity) this.activity).finish();
                return;
            }
            case 15: {
                int initialValue = MyAccountActivity.initialValue;
                ((MyAccountActivity) this.activity).finish();
                return;
            }
            case 16: {
                int START_MODE = AsaasActivity.START_MODE;
                ((AsaasActivity) this.activity).finish();
                return;
            }
            case 17: {
                int DEFAULT_FLAG2 = ComprarGlobalActivity.DEFAULT_FLAG;
                ((ComprarGlobalActivity) this.activity).finish();
                return;
            }
            case 18: {
                int DEFAULT_FLAG3 = ConfigActivity.DEFAULT_FLAG;
                ((ConfigActivity) this.activity).finish();
                return;
            }
            case 19: {
                int DEFAULT_FLAG4 = ConfigAgendaActivity.DEFAULT_FLAG;
                ((ConfigAgendaActivity) this.activity).finish();
                return;
            }
            case 20: {
                int defaultValue = ConfigBluetoothActivity.defaultValue;
                ((ConfigBluetoothActivity) this.activity).finish();
                return;
            }
            case 21: {
                int defaultValue2 = ConfigOpcoesGeraisActivity.defaultValue;
                ((ConfigOpcoesGeraisActivity) this.activity).finish();
                return;
            }
            case 22: {
                int defaultIndex = ConfigProcessosActivity.DEFAULT_INDEX;
                ((ConfigProcessosActivity) this.activity).finish();
                return;
            }
            case 23: {
                int initialCode = ConfigSobreAppActivity.initialCode;
                ((ConfigSobreAppActivity) this.activity).finish();
                return;
            }
            case 24: {
                int DEFAULT_INDEX = ConfigVendasActivity.NO_FLAGS;
                ((ConfigVendasActivity) this.activity).finish();
                return;
            }
            case 25: {
                int DEFAULT_POSITION = ExportarExcelActivity.DEFAULT_POSITION;
                ((ExportarExcelActivity) this.activity).finish();
                return;
            }
            case 26: {
                int DEFAULT_POSITION2 = ExportarImportarActivity.DEFAULT_POSITION;
                ((ExportarImportarActivity) this.activity).finish();
                return;
            }
            case 27: {
                int DEFAULT_POSITION3 = FaturasActivity.DEFAULT_POSITION;
                ((FaturasActivity) this.activity).finish();
                return;
            }
            case 28: {
                int DEFAULT_POSITION4 = FireShareActivity.DEFAULT_POSITION;
                ((FireShareActivity) this.activity).finish();
                return;
            }
            // Catch-all branch: with an index such as 29 or -1 the activity must be a
            // SuporteActivity, or the cast throws.
            default: {
                int DEFAULT_CODE = SuporteActivity.DEFAULT_CODE;
                ((SuporteActivity) this.activity).finish();
                return;
            }
        }
    }
}
