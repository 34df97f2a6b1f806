/*
 * Reads YouTube Data API v3 responses and opens YouTube links. fetchPlaylistItems turns a playlist
 * into a LinkedHashMap of MovieItem keyed by video id, in response order. fetchVideoDurations then
 * fills in the durations from one batched request. Both requests go through fetchCachedJson, which
 * reads a stored copy under a prefix-plus-id preference key before it goes to the network. The
 * instance methods use dbKey as the id to open in YouTube or as the key for the Bluetooth report
 * field dialog, so dbKey must be set before calling them.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;

import com.lannotro.vendas.R;

import app.movies.MovieItem;
import app.sync2.ApiClient;
import app.ui2.InstallClickListener;
import app.ui2.MultiTypeAdapter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.ConditionList;
import app.sql.SqlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YoutubeHelper {

    public Context context;
    /**
     * An empty dbKey makes configureBluetoothFields throw an AssertionError. openInYoutube appends
     * dbKey to the URL as it is.
     */
    public String dbKey;

    public YoutubeHelper(Context context) {
        this.dbKey = "";
        this.context = context;
    }

    /**
     * All ids go in one comma-joined request. The cache entry is chosen by cacheKey alone, not by
     * the ids.
     */
    public static void fetchVideoDurations(String cacheKey, LinkedHashMap videos) {
        ArrayList videoIds = new ArrayList();
        Iterator it = videos.values().iterator();
        while (it.hasNext()) {
            videoIds.add(((MovieItem) it.next()).videoId);
        }
        Uri.Builder builder = Uri.parse("https://www.googleapis.com/youtube/v3").buildUpon().appendPath("videos").appendQueryParameter("part", "contentDetails").appendQueryParameter("key", "YOUR_YOUTUBE_API_KEY").appendQueryParameter("id", TextUtils.join(",", videoIds));
        try {
            JSONObject response = fetchCachedJson("contentDetails", cacheKey, builder.build().toString());
            if (response == null) {
                return;
            }
            // An error response leaves every duration unchanged.
            if (!response.has("error")) {
                JSONArray items = response.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String duration = item.getJSONObject("contentDetails").optString("duration", "");
                    String videoId = item.optString("id", "");
                    // Only ids already in the map are updated. The ISO duration is rewritten by
                    // text replacement: "PT4M13S" becomes "pt4m13s", then "4m13s", then "4:13s".
                    // "PT1H2M3S" becomes "1h2:3s".
                    if (videos.containsKey(videoId)) {
                        ((MovieItem) videos.get(videoId)).duration = duration.toLowerCase().replace("pt", "").replace("m", ":");
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    // Returns the cached response when there is one; otherwise fetches the URL and caches the result.
    public static JSONObject fetchCachedJson(String prefix, String id, String url) {
        // Stays null when nothing is cached and the fetch throws. A stored string that is not
        // valid JSON also ends in the catch and returns null.
        JSONObject result = null;
        try {
            String preference = PdfShareUtils.getPreference(prefix.concat(id));
            if (!preference.equals("")) {
                return new JSONObject(preference);
            }
            Object instance = ApiClient.instance;
            result = ApiClient.fetchJsonObject(url);
            // The response text is passed to runInBackground under the same prefix-plus-id key
            // that getPreference reads above.
            PdfShareUtils.runInBackground(prefix.concat(id), result.toString());
        } catch (Exception unused) {
        }
        return result;
    }

    /**
     * Only one page of at most 50 entries is requested. If an item has no thumbnails or
     * resourceId, the exception ends the loop, and the entries collected so far are still
     * returned. A repeated video id replaces the earlier MovieItem but keeps its original place in
     * the map.
     */
    public static LinkedHashMap fetchPlaylistItems(String playlistId) {
        LinkedHashMap videos = new LinkedHashMap();
        try {
            Uri.Builder builder = Uri.parse("https://www.googleapis.com/youtube/v3").buildUpon();
            Uri.Builder request = builder.appendPath("playlistItems").appendQueryParameter("part", "snippet").appendQueryParameter("maxResults", "50").appendQueryParameter("playlistId", playlistId).appendQueryParameter("key", "YOUR_YOUTUBE_API_KEY");
            JSONObject response = fetchCachedJson("playlistItems", playlistId, request.build().toString());
            if (response == null) {
                return videos;
            }
            JSONArray items = response.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                MovieItem movieItem = new MovieItem();
                movieItem.title = "";
                movieItem.description = "";
                movieItem.videoId = "";
                movieItem.duration = "";
                movieItem.views = "";
                movieItem.posterUrl = "";
                movieItem.title = item.getJSONObject("snippet").optString("title", "");
                movieItem.description = item.getJSONObject("snippet").optString("description", "");
                item.getJSONObject("snippet").optInt("position", 0);
                movieItem.posterUrl = item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").optString("url", "");
                movieItem.videoId = item.getJSONObject("snippet").getJSONObject("resourceId").optString("videoId", "");
                videos.put(movieItem.videoId, movieItem);
            }
        } catch (Exception unused) {
        }
        return videos;
    }

    // Shows a multi-choice dialog for the fields printed in the Bluetooth report.
    public void configureBluetoothFields() {
        // The field states for dbKey are loaded into SalesUtils.reportFields, and the keys come
        // from field code 61. The checked array is sized by the string-array entries, so there
        // must be at least as many entries as keys. A key missing from reportFields starts
        // checked.
        if (!TextUtils.isEmpty(this.dbKey)) {
            SalesUtils.loadReportFields(this.dbKey);
            ArrayList keys = new ArrayList();
            for (int code : SqlUtils.fieldCodes(61)) {
                keys.add(ConditionList.keyOf(code));
            }
            Context context = this.context;
            String[] stringArray = context.getResources().getStringArray(R.array.campos_relatorio_bluetooth_entries);
            boolean[] checked = new boolean[stringArray.length];
            // The same checked array goes to the Dispatcher and to the adapter. It is filled in
            // after the adapter is attached but before the dialog is shown.
            Dispatcher dispatcher = new Dispatcher(14, checked, keys);
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(context, R.layout.multi_choice_item, stringArray);
            multiTypeAdapter.context = context;
            multiTypeAdapter.data = stringArray;
            multiTypeAdapter.auxiliary = checked;
            multiTypeAdapter.items = dispatcher;
            ListView listView = new ListView(context);
            listView.setAdapter(multiTypeAdapter);
            int index = 0;
            while (index < keys.size()) {
                checked[index] = SalesUtils.reportFields.optBoolean((String) keys.get(index), true);
                index++;
            }
            new AlertDialog.Builder(context).setView(listView).setPositiveButton(17039370, new InstallClickListener(this, 1)).setTitle(context.getString(R.string.configurar_campos_bluetooth)).setNegativeButton(17039360, null).show();
            return;
        }
        throw new AssertionError("não foi chamado o setDBKey");
    }

    /**
     * For example, isPlaylist false and dbKey "abc" give the URL watch?v=abc. The first attempt
     * targets the YouTube app package. If startActivity throws, for example when the app is
     * missing, the catch block rebuilds the same URL and sends a plain VIEW intent instead.
     */
    public void openInYoutube(boolean isPlaylist) {
        String str = "https://www.youtube.com/watch?v=";
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            StringBuilder sb = new StringBuilder();
            if (isPlaylist) {
                str = "https://www.youtube.com/playlist?list=";
            }
            sb.append(str);
            sb.append(this.dbKey);
            intent.setData(Uri.parse(sb.toString()));
            intent.setPackage("com.google.android.youtube");
            this.context.startActivity(intent);
        } catch (Exception unused) {
            StringBuilder sb2 = new StringBuilder();
            if (isPlaylist) {
                str = "https://www.youtube.com/playlist?list=";
            }
            sb2.append(str);
            sb2.append(this.dbKey);
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb2.toString())));
        }
    }

    /**
     * Leaves context and dbKey null. configureBluetoothFields then throws its AssertionError, and
     * openInYoutube needs context assigned first.
     */
    public YoutubeHelper() {}
}
