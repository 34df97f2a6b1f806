/*
 * List preference whose choices are the bonded Bluetooth devices, showing names and storing
 * addresses. The constructor fills the entries once. When there is no adapter or any call fails,
 * it shows a toast and leaves the entries unset. The dialog then shows the no-printer toast
 * instead of a list. Otherwise the dialog shows a single-choice list wired to DialogClickHandler3,
 * and OK saves the entry at selectedIndex if the change listener accepts it.
 */
package com.lannotro.vendas.reminder;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import app.report.DialogClickHandler3;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Set;

import app.ui2.PdfShareUtils;

import app.util.SqlBuilder;

public class BluetoothDevicePreference extends ListPreference {

    /**
     * Index into the entry arrays; findIndexOfValue gives -1 when the stored value is not among
     * them.
     */
    public int selectedIndex;

    public BluetoothDevicePreference (Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        BluetoothAdapter adapter = null;
        try {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Toast.makeText(context,
                        VMApp.currentApp.getString(R.string.no_bluetooth_adapter_available),
                        Toast.LENGTH_LONG).show();
                return;
            }

            Set<BluetoothDevice> devices = adapter.getBondedDevices();

            // With no bonded devices both arrays are empty but not null, so the dialog opens with
            // an empty list rather than the toast.
            CharSequence[] entrys = new CharSequence[devices.size()];
            CharSequence[] entryValues = new CharSequence[devices.size()];
            int i = 0;
            for (BluetoothDevice device : devices) {
                entrys[i] = device.getName();
                entryValues[i] = device.getAddress();
                i++;
            }

            setEntries(entrys);
            setEntryValues(entryValues);
        } catch (Exception ex) {
            Toast.makeText(context,
                    VMApp.currentApp.getString(R.string.no_bluetooth_adapter_available),
                    Toast.LENGTH_LONG).show();

            ex.toString();
            final int dotColor=PdfShareUtils.color_range_geo_group;
        }
    }

    @Override
    public void onPrepareDialogBuilder (AlertDialog.Builder builder){
        if (getEntries() == null || getEntryValues() == null) {
            SqlBuilder.showToast(
                    VMApp.currentApp,
                    R.string.nenhuma_impressora_bluetooth_pareada,
                    getContext(),
                    Toast.LENGTH_LONG);
            return;
        }

        super.onPrepareDialogBuilder(builder);

        // Preselects the stored address, or nothing when it is -1.
        selectedIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(getEntries(),
                selectedIndex,
                new DialogClickHandler3(this, 24));
        // Both buttons report back to this preference, which onDialogClosed sees as
        // positiveResult.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
    }

    @Override
    public void onDialogClosed (boolean positiveResult){
        super.onDialogClosed(positiveResult);

        // An index of -1, for example nothing preselected and nothing picked, saves nothing.
        if (positiveResult && selectedIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[selectedIndex].toString();
            // If the change listener returns false, the new address is not stored.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
}
