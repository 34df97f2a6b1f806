/*
 * Runnable whose mode picks between fetching invites and announcing them. Mode 1 requests the
 * "convites" API path with the license notes as instaid, parses the reply as a JSON array and
 * stamps panelDate on matching PanelState items, then posts a mode-0 runnable; mode 0 and any
 * other mode notify ReportConfig listeners of EVENT_INVITES.
 */
package app.ui4;

import android.net.Uri;

import app.db.License;
import app.db.PanelState;
import app.db.ReportConfig;
import app.sync2.ApiClient;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import org.json.JSONArray;

public final class InvitesSyncRunnable implements Runnable {
    public final int mode;

    public InvitesSyncRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_INVITES);
                break;
            case 1:
                JSONArray array;
                try {
                    Uri.Builder builder = ApiClient.apiBaseBuilder().appendPath("convites");
                    String url = builder.appendQueryParameter("instaid", License.getInstance().notes).build().toString();

                    String response = ApiClient.fetchText(url);
                    array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {
                        // Stops once the reply has more entries than items, e.g. 5 entries and 3
                        // items updates indexes 0 to 2 only.
                        if (i > InviteConfigs.instance.items.size() - 1) {
                            break;
                        }

                        ((PanelState) InviteConfigs.instance.items.get(i)).panelDate = new DateValue(2);
                    }
                } catch (Exception e) {
                    // A failed request or parse is only printed; the items keep their old dates.
                    e.printStackTrace();
                }
     
                // Reached after success and after a caught exception alike, so listeners are told
                // about invites either way.
                PdfShareUtils.postRunnable(new InvitesSyncRunnable(0));

                break;
            default:
                ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_INVITES);
                break;
        }

    }
}
