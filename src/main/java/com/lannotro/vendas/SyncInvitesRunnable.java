/*
 * Requests the invite list for the current license from the API, then gives each stored invite
 * entry a fresh DateValue owner, one per JSON array element. Any error is printed and ends the
 * loop early. The done notice is posted to the main thread whether or not the fetch succeeded.
 */
package com.lannotro.vendas;

import com.lannotro.graph2.Range;
import app.db.License;
import app.sync2.ApiClient;
import app.util.AppUtils;
import app.ui2.DateValue;

import org.json.JSONArray;

/**
 * Fetches the invite list from the API and updates the matching invite entries.
 */
public final class SyncInvitesRunnable implements Runnable {

    @Override
    public void run() {
        try {

            String url = ApiClient.apiBaseBuilder()
                    .appendPath("convites")
                    .appendQueryParameter("instaid", License.getInstance().notes)
                    .build()
                    .toString();

            String json = ApiClient.fetchText(url);

            // parse the result retrieved online from the API
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Stops at the shorter of the two lengths: with 5 JSON elements and 3 stored
                // invites, only indexes 0 to 2 are updated.
                if (i > InviteImages.INSTANCE.inviteImages.size() - 1)
                    break;
                Range convite = (Range) InviteImages.INSTANCE.inviteImages.get(i);

                convite.owner = new DateValue();
            }
        } catch (Exception ex) {
            // Entries updated before the failure keep their new owners; none are rolled back.
            ex.printStackTrace();
        }

        AppUtils.postOnMainThread(new SyncInvitesDoneRunnable());
    }
}
