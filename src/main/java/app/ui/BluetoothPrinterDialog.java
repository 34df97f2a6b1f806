/*
 * Lets the user pick a device for a settings row from a single-choice list, and saves the pick
 * when the dialog closes. The constructor taking a BluetoothPrinterItem sets mode 0 and fills
 * names and addresses, as parallel arrays, from the paired Bluetooth devices.
 * onPrepareDialogBuilder checks the item that matches selectedAddress. On a positive close,
 * onDialogClosed copies the checked address into selectedAddress. Mode 1 then saves that address
 * as the owner row's value. Mode 0 saves the matching device name under the printer's key and
 * gives the address to the item's listener.
 */
package app.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.db.SettingsCache;
import app.db.SettingsRegistry;
import app.form.FormCell;
import app.report.DialogClickHandler3;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Set;

public final class BluetoothPrinterDialog extends FormCell {
    /**
     * Set once a pick has been copied into selectedAddress; together with the address test below,
     * the first positive close always takes the checked address.
     */
    public boolean changed;
    public CharSequence[] addresses;  //endereços dos dispositivos pareados, na mesma ordem de names.
    public CharSequence[] names; //nomes dos dispositivos pareados, na mesma ordem de addresses.
    /**
     * The row being edited. Mode 1 writes its value; mode 0 casts it to BluetoothPrinterItem for
     * its printer name, scope and listener.
     */
    public final ListChoiceConfigItem owner;
    public String selectedAddress;
    /**
     * Index of the checked entry in names and addresses, or -1 when none. It is recomputed from
     * selectedAddress each time the dialog is built.
     */
    public int selectedIndex;
    /**
     * 0 for the printer constructor, 1 for the plain list constructor; onDialogClosed switches on
     * it.
     */
    public final int mode;

    public BluetoothPrinterDialog(final ListChoiceConfigItem item, Context context) {
        super(context);
        // Unlike the printer constructor, this one does not fill names or addresses.
        mode = 1;
        owner = item;
    }

    /**
     * On no adapter, Bluetooth off, no paired devices or any exception, it shows a toast and
     * leaves both arrays null. The dialog then has no list, and a positive close saves nothing,
     * because indexOfAddress returns -1.
     */
    public BluetoothPrinterDialog(final BluetoothPrinterItem item, Context context) {
        super(context);
        mode = 0;
        owner = item;

        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null) {
                Toast.makeText(context, VMApp.currentApp.getString(R.string.no_bluetooth_adapter_available),
                        Toast.LENGTH_LONG).show();
            } else if (!btAdapter.isEnabled()) {
                Toast.makeText(context, VMApp.currentApp.getString(R.string.o_bluetooth_nao_esta_ativado_no_aparelho),
                        Toast.LENGTH_LONG).show();
            } else {
                Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
                if (pairedDevices.size() == 0) {
                    Toast.makeText(context, VMApp.currentApp.getString(R.string.nenhuma_impressora_pareada_com_bluetooth),
                            Toast.LENGTH_LONG).show();
                } else {
                    //Vamos montar o array
                    int i = 0;
                    CharSequence[] nomes = new CharSequence[pairedDevices.size()];
                    CharSequence[] enderecos = new CharSequence[pairedDevices.size()];
                    // The set's iteration order sets the list order; the shared i keeps each name
                    // at the same index as its address.
                    for (BluetoothDevice object : pairedDevices) {
                        nomes[i] = object.getName();
                        enderecos[i] = object.getAddress();
                        i++;
                    }

                    names = nomes;
                    addresses = enderecos;
                }
            }
        } catch (Exception ex) {
            Toast.makeText(context, VMApp.currentApp.getString(R.string.erro_ao_verificar_bluetooth),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDialogClosed(boolean retVal) {
        final CampoEntradaBase c = owner;
        switch (mode) {
            default:
                // A positive close with a checked entry and a list replaces selectedAddress with
                // that entry's address; otherwise the earlier address stays.
                if (retVal) {
                    //observemos se mudou
                    if (selectedIndex >= 0 && addresses != null) {
                        String novo = addresses[selectedIndex].toString();
                        if (!TextUtils.equals(selectedAddress, novo) || !changed) {
                            selectedAddress = novo;
                            changed = true;
                        }
                    }
                }

                if (retVal) {
                    // The raw address becomes the row's value; saveValue then persists it and
                    // notifies the row's listener.
                    c.value = selectedAddress;
                    c.saveValue();
                }
                break;
            case 0:
                if (retVal) {
                    //observemos se mudou
                    if (selectedIndex >= 0 && addresses != null) {
                        String novo = addresses[selectedIndex].toString();
                        if (!TextUtils.equals(selectedAddress, novo) || !changed) {
                            selectedAddress = novo;
                            changed = true;
                        }
                    }
                }

                if (retVal) {
                    // The address is mapped back to its index to fetch the name, so the setting
                    // stores the device name. Example: addresses [A, B], names [P1, P2] and
                    // selectedAddress B give idx 1, so P2 is saved. An address missing from the
                    // list gives -1, which saves nothing and skips the listener.
                    int idx = indexOfAddress(selectedAddress);
                    if (idx != -1) {
                        CharSequence nome = names[idx];
                        BluetoothPrinterItem item = (BluetoothPrinterItem) c;
                        // Global items write to the registry under the upper-cased, normalized
                        // printer name; others go to SettingsCache under the printer name as
                        // given.
                        if (item.isGlobal) {
                            SettingsRegistry.saveValue(SqlBuilder.normalizeKey(item.printerName.toUpperCase()),
                                    nome.toString());
                        } else {
                            SettingsCache.setSetting(item.printerName, nome.toString());
                        }
                        if (item.listener != null) {
                            // The listener gets the address, although the stored setting is the
                            // name.
                            item.listener.onResult(selectedAddress, item.printerName);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final CharSequence[] displayNomes = names;
        final CharSequence[] enderecos = addresses;
        if (displayNomes != null && enderecos != null) {
            // Creating and Building the Dialog
            selectedIndex = indexOfAddress(selectedAddress);
            builder.setSingleChoiceItems(displayNomes, selectedIndex,
                    new DialogClickHandler3(this, 23));
            // Null text leaves the dialog with no positive button.
            builder.setPositiveButton(null, null);
        }

    }

    /**
     * Searches from the end, so with a repeated address the last index wins. A null address or
     * null list gives -1.
     */
    public int indexOfAddress(String address) {
        if (address != null && addresses != null) {
            for (int i = addresses.length - 1; i >= 0; i--) {
                CharSequence novo = addresses[i];
                if (novo.equals(address)) {
                    return i;
                }
            }
        }
        return -1;
    }


}
