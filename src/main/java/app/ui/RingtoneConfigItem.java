package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;

import app.db.SettingsRegistry;

/**
 * The agenda's notification sound: shows the chosen ringtone's title and opens the system
 * ringtone picker. The screen gets the pick in onActivityResult under requestCode and stores the
 * uri in setting 24, which loadValue reads back.
 */
public final class RingtoneConfigItem extends CampoEntradaBase {
    public final Uri defaultUri;
    public final int requestCode;

    public RingtoneConfigItem(Context context, String key, String title, Uri defaultUri, String defaultName, int requestCode) {
        super(context, 0, key, title, defaultUri == null ? "" : defaultUri.toString(), defaultName, InputType.TYPE_CLASS_TEXT);
        this.defaultUri = defaultUri;
        this.requestCode = requestCode;
    }

    @Override
    public String loadValue() {
        return SettingsRegistry.readValue(24, this.defaultText == null ? "" : this.defaultText.toString());
    }

    /** The title of the ringtone in value, or the default name when it has none. */
    @Override
    public CharSequence getDisplayText() {
        if (this.value != null && this.value.length() > 0) {
            Ringtone ringtone = RingtoneManager.getRingtone(this.context, Uri.parse(this.value.toString()));
            if (ringtone != null) {
                return ringtone.getTitle(this.context);
            }
        }
        return TextUtils.isEmpty(this.hint) ? "" : this.hint;
    }

    @Override
    public void showEditor() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, this.title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, this.defaultUri);
        if (this.value != null && this.value.length() > 0) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(this.value.toString()));
        }
        ((Activity) this.context).startActivityForResult(intent, this.requestCode);
    }
}
