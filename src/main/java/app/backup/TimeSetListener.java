package app.backup;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.backup.google.GDriveConfigurarActivity;

import java.util.Locale;

import app.db.SettingsRegistry;

/**
 * A picked time as "HH:mm". Kind 0 stores it as the Drive backup time (setting 13), schedules the
 * daily backup again and refreshes the screen; kind 1 writes it on the button.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final Object target;
    public final int kind;

    public TimeSetListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
        if (this.kind == 1) {
            ((Button) this.target).setText(time);
            return;
        }
        SettingsRegistry.saveValue(13, time);
        GDriveBackupScheduleReceiver.cancelScheduledBackup();
        GDriveBackupScheduleReceiver.scheduleDailyBackup();
        ((GDriveConfigurarActivity) this.target).updateBackupTexts();
    }
}
