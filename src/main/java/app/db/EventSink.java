package app.db;

/**
 Recebe eventos identificados por um codigo, com argumentos opcionais.
*/
public interface EventSink {
	/**
	 * args may be empty; each implementation decides what eventId means.
	 */
	void notify(int eventId, Object... args);
}
