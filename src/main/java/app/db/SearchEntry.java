package app.db;

/** Historico de pesquisas recentes */
final public class SearchEntry {
		/**
		 * Text of one recent search; loadRecent sets "" when the column is empty.
		 */
		public String text;
	}
