/*
 * Base for syncing a local table from a server revision list. sync fetches summaries of cod_sinc,
 * idweb and _rev, loads the local SyncItems keyed by cod_sinc, and marks each key as insert,
 * update, unchanged or delete. It then calls applyRemote or deleteLocal for each key that needs
 * work. parseRemoteRecords also stores each full server node in remoteNodes, so findRemoteNode can
 * hand it to applyRemote. context must be set first; it supplies the API client and dispatcher.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannotro.vendas.VMApp;

import app.db.SyncAction;
import app.dialog.ConfirmDialogBuilder;
import app.finan.handlers.DispatchAdapter;
import app.sync2.ApiClient;
import app.ui2.Constants;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public abstract class SyncTask {
	public static final int FLAGS = 1 | 2 | 0xa1ff4;
	/**
	 * cod_sinc to full server JsonNode; filled by parseRemoteRecords and read through
	 * findRemoteNode.
	 */
	public final HashMap remoteNodes = new HashMap();
	public int lastId;
	public ConfirmDialogBuilder context;

	public final ArrayNode parseRemoteRecords(final String idField,
			final JsonNode root) throws Exception {
		// A false ok flag throws with the server's message; otherwise each element of root.object
		// is reduced to cod_sinc, idweb from idField, and _rev. A repeated cod_sinc replaces the
		// earlier node in remoteNodes, but both summaries stay in the array.
		if (!root.get(ApiClient.OK_VALUE).asBoolean()) {
			throw new Exception("N\u00e3o foi possivel verificar informa\u00e7\u00f5es do objeto.\n\n"
					+ root.get(ApiClient.MSG_KEY).asText());
		}
		ObjectMapper mapper = new ObjectMapper();
		ArrayNode records = mapper.createArrayNode();
		for (final JsonNode node : root.get("object")) {
			ObjectNode record = mapper.createObjectNode();
			record.put("cod_sinc", node.get("cod_sinc").asText());
			record.put("idweb", node.get(idField).asInt());
			record.put("_rev", node.get("_rev").asText());
			records.add(record);
			remoteNodes.put(record.get("cod_sinc").asText(), node);
		}
		return records;
	}

	public final ArrayNode fetchRemoteRecords(final String url,
			final String idField) throws Exception {
		ApiClient client = (ApiClient) context.apiClient;
		return parseRemoteRecords(idField,
				AppUtils.parseVerifiedJson(client, url));
	}

	public void sync() throws Exception {
		notifyProgress(getTitle());
		JsonNode remote = fetchRemote();
		HashMap<String, SyncItem> resolved = new HashMap<String, SyncItem>();
		int i = 0;
		// The result is cast to HashMap below, so a subclass that uses this loop must return a
		// non-null HashMap.
		Map local = loadLocalRecords();

		SyncItem tableItem;
		for (i = 0; i < remote.size(); i++) {
			final JsonNode remoteItem = remote.get(i);
			final String key = remoteItem.get("cod_sinc").asText();
			tableItem = new SyncItem(key, remoteItem.get("idweb").asInt(),
					remoteItem.get("_rev").asText());
			// Remote records with an empty cod_sinc are ignored. Otherwise a key absent locally is
			// an insert, a differing revision is an update, and a matching revision is nenhum and
			// skipped later.
			if (!key.equals("")) {
				if (!((HashMap) local).containsKey(key)) {
					tableItem.status = SyncAction.insert;
					resolved.put(key, tableItem);
				} else if (!((SyncItem) ((HashMap) local).get(key)).label
						.equals(tableItem.label)) {
					tableItem.status = SyncAction.update;
					resolved.put(key, tableItem);
				} else {
					tableItem.status = SyncAction.nenhum;
					resolved.put(key, tableItem);
				}
			}
		}

		Iterator iterator = ((HashMap) local).entrySet().iterator();

		Map.Entry entry;
		String key;
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			key = (String) entry.getKey();
			// A local key the server did not send, including a local "" key, becomes a delete.
			if (!resolved.containsKey(key)) {
				tableItem = new SyncItem(key,
						((SyncItem) entry.getValue()).localId,
						((SyncItem) entry.getValue()).label);
				tableItem.status = SyncAction.delete;
				resolved.put(key, tableItem);
			}
		}

		iterator = resolved.entrySet().iterator();

		// Work runs in HashMap iteration order, not server order.
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			if (((SyncItem) entry.getValue()).status == SyncAction.nenhum) {
				continue;
			}
			if (((SyncItem) entry.getValue()).status == SyncAction.delete) {
				deleteLocal((SyncItem) entry.getValue());
				continue;
			}
			final JsonNode remoteItem = findRemoteNode((SyncItem) entry
					.getValue());
			applyRemote(remoteItem, (SyncItem) entry.getValue());
		}

		onSyncDone();
	}

	/**
	 * Hook run after every key is processed; empty by default.
	 */
	public void onSyncDone() {
	}

	/**
	 * Does nothing without a dispatcher; otherwise forwards the strings to the dispatcher's
	 * target, which must be a LicenseSyncTask for the cast to succeed.
	 */
	public final void notifyProgress(final String ... packets) {
		DispatchAdapter dispatch = (DispatchAdapter) context.dispatcher;
		if (dispatch == null)
			return;
		LicenseSyncTask.publishUpdate((LicenseSyncTask) dispatch.target,
				packets);
	}

	/**
	 * Downloads the gzip file at url into a temp file in the cache dir and parses it; the temp
	 * file is deleted even when download or parsing fails. It throws when the root is null or its
	 * ok flag is false, and getClass throws NullPointerException when apiClient is null.
	 */
	public final JsonNode parseJsonFile(final String url) throws Exception {
		File tempFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, "", VMApp.currentApp
				.getApplicationContext().getCacheDir());
		JsonNode root;
		try {
			((ApiClient) context.apiClient).getClass();
			ApiClient.downloadGzipFile(tempFile, url);
			FileInputStream inputStream = new FileInputStream(tempFile);
			try {
				ObjectMapper mapper = new ObjectMapper();
				root = mapper.readTree(inputStream);
			} finally {
				inputStream.close();
			}
		} finally {
			tempFile.delete();
		}
		if (root == null)
			throw new Exception("N\u00e3o foi possivel verificar os dados.");
		if (!root.get(ApiClient.OK_VALUE).asBoolean())
			throw new Exception(
					"N\u00e3o foi possivel verificar informa\u00e7\u00f5es do objeto.");
		return root;
	}

	public abstract Map loadLocalRecords();

	public abstract JsonNode findRemoteNode(SyncItem item) throws Exception;

	public abstract JsonNode fetchRemote() throws Exception;

	public abstract String getTitle();

	public abstract void applyRemote(JsonNode node, SyncItem item)
			throws JSONException;

	public abstract void deleteLocal(final SyncItem item);
}
