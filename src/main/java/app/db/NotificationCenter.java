/*
 * Models one app notice and provides static helpers that write notices, mark them read and refresh
 * the unread badge. Each helper saves or updates through DatabaseHelper. It then recomputes the
 * unread count for the TMP_BADGE_NOTIF_AVISOS value and broadcasts UPDATE_UNREAD so screens can
 * redraw. setAllRead looks up the action-5 notices of the current profile and, when none exist,
 * creates one through createNotification.
 */
package app.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.broadcast.LocalBroadcast;
import app.report.OrderUtils;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

/**
 * Avisos do app gravados na tabela notif
 */
public final class NotificationCenter {


	public String date = "";

	/** Titulo aviso */
	public String title = "";

	/** Mensagem do aviso */
	public String message = "";

	public String link = "";
 
	public String reference = "";

	public String category = ""; 

	public String sourceId = ""; 

	public DateValue recipients = new DateValue(2);

	public String sent = "N";

	public DateValue receipts = new DateValue(2);

	/** Lido */
	public String readFlag = "N";

	public DateValue audience = new DateValue(2);

	public String extra = "";

	public int priority = 0;  

	/////////////////////////////

	public final boolean isRead() 
	{
		// Only an exact "S" counts as read. Any other value, including lower case, counts as
		// unread.
		return this.readFlag.equals("S");
	}

	public static void setAllRead(boolean b)
	{
		DatabaseHelper db = DatabaseHelper.getDefaultInstance();
		final ArrayList notifications = new ArrayList();
		// Notificacoes de cod_acao 5 do perfil atual
		loadNotifications:
		{
			// With no current profile, the first listed profile is chosen and written back to
			// db.profileId, so this call changes the shared profile for later queries. With no
			// profiles the lookup is skipped and a new notice is created.
			if (db.profileId == 0L) {
				ArrayList profiles = db.listPerfis();
				if (profiles.size() == 0) {
					break loadNotifications;
				}
				db.profileId = ((Company2) profiles.get(0)).id;
			}
			Cursor cursor = db.getReadableDatabase().query("notif", new String[]{"sidnotif"}, "idperfil=? and cod_acao=?",
				new String[]{String.valueOf(db.profileId), String.valueOf(5)}, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Each row only supplies the id; the full notice is loaded separately by
						// loadNotification.
						notifications.add(db.loadNotification(cursor.getString(cursor.getColumnIndex("sidnotif"))));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
 
		// Only the first loaded notice gets the new read flag; the others keep theirs.
		if ( notifications.size() > 0 ) {
			NotificationCenter notf = (NotificationCenter) notifications.get(0);
			notf.readFlag = b?"S":"N";
			DatabaseHelper.getDefaultInstance().saveNotification(notf);
		} else {
			String activate = VMApp.currentApp.getString(R.string.ativar_notificaces);
			String msg = VMApp.currentApp.getString(R.string.seja_avisado_sobre_atividades_importantes_como_backup_vendas_e_vencimentos);
			NotificationCenter.createNotification(VMApp.currentApp.getApplicationContext(), activate,msg, 5);
		}
		PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_AVISOS", String.valueOf(DatabaseHelper.getDefaultInstance().getUnreadNotificationIds().size()));
		LocalBroadcast.getInstance(VMApp.currentApp.getApplicationContext()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
	}

	public static void createNotification(Context context, String title, String message, int code) {
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		NotificationCenter notf = new NotificationCenter();
		// The date field receives a random UUID here, not a date.
		notf.date = PdfShareUtils.randomUuid();
		// If reading the account id throws, sourceId stays "" and the notice is still saved.
		try {
			notf.sourceId = AccountInfo.getInstance().accountId;
		} catch (Exception ignored) {
		}
		notf.extra = "L";
		// Title and message pass through truncate with limits of 255 and 2000 before saving.
		notf.title = PdfShareUtils.truncate(255, title);
		notf.message = PdfShareUtils.truncate(2000, message);
		notf.priority = code;
		db.saveNotification(notf);
		// Badge icon at topbar
		PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_AVISOS", String.valueOf(db.getUnreadNotificationIds().size()));
		LocalBroadcast.getInstance(context).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
	}

	/** Marca como lidas as notificacoes de cod_acao 5 */
	public static void clearNotifications() {
		// Unlike setAllRead, this update has no profile filter, so every action-5 row of every
		// profile is marked read.
		DatabaseHelper.getDefaultInstance().getWritableDatabase().update("notif", OrderUtils.makeContentValues("lido", "S"), "cod_acao=?",
			new String[]{String.valueOf(5)});
		// Badge icon at topbar
		PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_AVISOS", String.valueOf(DatabaseHelper.getDefaultInstance().getUnreadNotificationIds().size()));
		LocalBroadcast.getInstance(VMApp.currentApp.getApplicationContext()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));
	}
}
