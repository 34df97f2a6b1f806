/*
 * Keys for the five sync steps; DownloadSyncTask checks them in declaration order.
 */
package app.adapter;

public enum SyncType {
	empresas,
	produtos,
	imgagens,
	fromasCobranca,
	condPagtos;


	SyncType() {
	}
}
