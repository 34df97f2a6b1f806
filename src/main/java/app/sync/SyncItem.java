/*
 * Holds one compared record: a fixed key and localId, a label, and a status that starts as
 * SyncAction.nenhum.
 */
package app.sync;

import app.db.SyncAction;

public final class SyncItem {
	  public String label;
	  public final int localId;
	  public final String key;
	  public SyncAction status;

	  public SyncItem(String key, int localId, String label) {
		this.status = SyncAction.nenhum;
		this.key = key;
		this.localId = localId;
		this.label = label;
	}
	}
