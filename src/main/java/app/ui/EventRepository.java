/*
 * Reads and writes events and their lookup tables (kinds, reasons and statuses) in the app's
 * SQLite database. When an object's id is 0, each save method inserts a new row with an id from
 * dbHelper.nextSequence and writes that id back to the object; otherwise it updates the row with
 * that id. List queries first select matching ids, then load each row through the single-row
 * getters, skipping any id that comes back null. The findOrCreate methods look a row up by its
 * tipo code and, when none exists, build and save one from that code.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.ui2.DateValue;

import app.util.ConditionList;

import app.sql.SqlUtils;

import app.util.SqlBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class EventRepository {
	public final Context context;
	public final DatabaseHelper dbHelper;
	/**
	 * Stored as idperfil for events saved with an endDate of 0.
	 */
	public final long profileId;
	public final SQLiteDatabase db;
	/**
	 * Formats the Calendar bounds of both date-range queries so they match the yyyy-MM-dd pattern
	 * saveEvent writes into dt.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public EventRepository(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
		profileId = dbHelper.profileId;
		db = dbHelper.getWritableDatabase();
	}

	public final void saveEvent(ReportFilter event) {
		ContentValues values = new ContentValues();
		// When endDate is 0, the event is stored under the repository's profileId instead.
		values.put("idperfil", Long.valueOf(event.endDate == 0L ? profileId : event.endDate));
		values.put("dt", event.formatter.formatPattern("yyyy-MM-dd"));
		values.put("desc", event.searchText);
		values.put("cor", Integer.valueOf(event.type));
		values.put("hora_ini", event.startTime);
		values.put("hora_fim", event.endTime);
		values.put("obs", event.note);
		values.put("idtipoev", Long.valueOf(event.minValue));
		values.put("idmotivoev", Long.valueOf(event.maxValue));
		values.put("idstatusev", Long.valueOf(event.minCode));
		// A 0 in maxCode or limit is stored as SQL null rather than as a zero id.
		values.put("idempresa", event.maxCode == 0L ? null : Long.valueOf(event.maxCode));
		values.put("idpedido", event.limit == 0L ? null : Long.valueOf(event.limit));
		// startDate holds the row id, and 0 takes the insert path. The new id is written back onto
		// the event, so a second saveEvent on the same object updates instead of inserting again.
		if (event.startDate == 0L) {
			event.startDate = dbHelper.nextSequence("eventos", true);
			values.put("idev", Long.valueOf(event.startDate));
			db.insert("eventos", null, values);
			return;
		}
		Locale locale = Locale.US;
		db.update("eventos", values, ConditionList.withValue(event.startDate, "idev = "), null);
	}

	public final void saveReason(EventReason reason) {
		ContentValues values = new ContentValues();
		values.put("ds_mot", reason.label);
		values.put("tipo", reason.value);
		// Same insert-or-update rule as saveEvent, keyed on eventId.
		if (reason.eventId == 0L) {
			reason.eventId = dbHelper.nextSequence("motivo_eventos", true);
			values.put("idmotivoev", Long.valueOf(reason.eventId));
			db.insert("motivo_eventos", null, values);
			return;
		}
		Locale locale = Locale.US;
		db.update("motivo_eventos", values, ConditionList.withValue(reason.eventId, "idmotivoev = "), null);
	}

	public final void saveStatus(EventStatus status) {
		ContentValues values = new ContentValues();
		values.put("ds_status", status.label);
		values.put("tipo", status.code);
		// Same insert-or-update rule, keyed on sequence.
		if (status.sequence == 0L) {
			status.sequence = dbHelper.nextSequence("status_eventos", true);
			values.put("idstatusev", Long.valueOf(status.sequence));
			db.insert("status_eventos", null, values);
			return;
		}
		Locale locale = Locale.US;
		db.update("status_eventos", values, ConditionList.withValue(status.sequence, "idstatusev = "), null);
	}

	public final void saveType(EventKind kind) {
		ContentValues values = new ContentValues();
		values.put("ds_tipo", kind.label);
		values.put("icone", Integer.valueOf(kind.points));
		values.put("tipo", kind.code);
		// Same insert-or-update rule, keyed on id; points goes into the icone column.
		if (kind.id == 0L) {
			kind.id = dbHelper.nextSequence("tipos_eventos", true);
			values.put("idtipoev", Long.valueOf(kind.id));
			db.insert("tipos_eventos", null, values);
			return;
		}
		Locale locale = Locale.US;
		db.update("tipos_eventos", values, ConditionList.withValue(kind.id, "idtipoev = "), null);
	}

	public final void deleteEvent(long eventId) {
		Locale locale = Locale.US;
		db.delete("eventos", ConditionList.withValue(eventId, "idev = "), null);
	}

	public final ArrayList getEventsFrom(Calendar from) {
		// strftime('%s', ...) turns both dt and the formatted day into epoch seconds, so the
		// comparison is numeric. Both sides are midnight of a yyyy-MM-dd day, so events on the
		// from day itself are included.
		Cursor cursor = db.query(true, "eventos", new String[] { "idev" }, SqlBuilder.concat("strftime('%s', dt)  >=  strftime('%s','", dateFormat.format(from.getTime()), "') "), null, null, null, null, null);
		ArrayList<ReportFilter> events = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Each id costs a separate getEvent query.
					ReportFilter event = getEvent(cursor.getLong(cursor.getColumnIndex("idev")));
					if (event != null) {
						events.add(event);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return events;
	}

	public final ArrayList getEventsBetween(Calendar from, Calendar to) {
		// BETWEEN includes both end days and compares dt as text, which follows date order for
		// yyyy-MM-dd values.
		Cursor cursor = db.query(true, "eventos", new String[] { "idev" }, SqlUtils.concat("dt BETWEEN '",
				dateFormat.format(from.getTime()), "' AND '", dateFormat.format(to.getTime()), "'"), null, null, null, null, null);
		ArrayList<ReportFilter> events = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ReportFilter event = getEvent(cursor.getLong(cursor.getColumnIndex("idev")));
					if (event != null) {
						events.add(event);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return events;
	}

	public final ArrayList getAllReasons() {
		// No order by is given, so reasons come back in whatever order SQLite returns the distinct
		// ids.
		Cursor cursor = db.query(true, "motivo_eventos", new String[] { "idmotivoev" }, null, null, null, null, null, null);
		ArrayList<EventReason> reasons = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					EventReason reason = getReason(cursor.getLong(cursor.getColumnIndex("idmotivoev")));
					if (reason != null) {
						reasons.add(reason);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return reasons;
	}

	public final ArrayList getAllStatuses() {
		Cursor cursor = db.query(true, "status_eventos", new String[] { "idstatusev" }, null, null, null, null, null, null);
		ArrayList<EventStatus> statuses = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					EventStatus status = getStatus(cursor.getLong(cursor.getColumnIndex("idstatusev")));
					if (status != null) {
						statuses.add(status);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return statuses;
	}

	public final ArrayList getAllTypes() {
		Cursor cursor = db.query(true, "tipos_eventos", new String[] { "idtipoev" }, null, null, null, null, null, null);
		ArrayList<EventKind> types = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					EventKind kind = getType(cursor.getLong(cursor.getColumnIndex("idtipoev")));
					if (kind != null) {
						types.add(kind);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return types;
	}

	public final ReportFilter getEvent(long eventId) {
		Locale locale = Locale.US;
		// Maps each column onto the ReportFilter field that saveEvent reads it from, and returns
		// null when no row matches.
		Cursor cursor = db.query(true, "eventos", new String[] { "idev", "idperfil", "dt", "desc", "hora_ini", "hora_fim", "cor", "idtipoev", "idmotivoev", "idstatusev", "idempresa", "idpedido", "obs" }, ConditionList.withValue(eventId, "idev = "), null, null, null, null, null);
		ReportFilter event = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				event = new ReportFilter();
				event.startDate = cursor.getLong(cursor.getColumnIndex("idev"));
				event.endDate = cursor.getLong(cursor.getColumnIndex("idperfil"));
				event.formatter = new DateValue(cursor.getString(cursor.getColumnIndex("dt")));
				event.searchText = cursor.getString(cursor.getColumnIndex("desc"));
				event.startTime = cursor.getString(cursor.getColumnIndex("hora_ini"));
				event.endTime = cursor.getString(cursor.getColumnIndex("hora_fim"));
				event.type = cursor.getInt(cursor.getColumnIndex("cor"));
				event.minValue = cursor.getLong(cursor.getColumnIndex("idtipoev"));
				event.maxValue = cursor.getLong(cursor.getColumnIndex("idmotivoev"));
				event.minCode = cursor.getLong(cursor.getColumnIndex("idstatusev"));
				// SQLite cursors read a null idempresa or idpedido back as 0, matching how
				// saveEvent turns 0 into null.
				event.maxCode = cursor.getLong(cursor.getColumnIndex("idempresa"));
				event.limit = cursor.getLong(cursor.getColumnIndex("idpedido"));
				event.note = cursor.getString(cursor.getColumnIndex("obs"));
			}
			cursor.close();
		}
		return event;
	}

	public final ArrayList getEventsByCompany(long companyId) {
		Locale locale = Locale.US;
		// The company's events come newest first, ordered by dt as epoch seconds.
		String sql = SqlBuilder.concat(SqlBuilder.concat("", " select\n", "\te.idev\n", " from\n", "\teventos e\n"), " where\n", ConditionList.withValue(companyId, " e.idempresa = "), " order by strftime('%s', e.dt) desc ");
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<ReportFilter> events = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ReportFilter event = getEvent(cursor.getLong(cursor.getColumnIndex("idev")));
					if (event != null) {
						// This list is the only one here that fills person, using the kind whose
						// idtipoev equals minValue; person is null if that kind row is absent.
						event.person = getType(event.minValue);
						events.add(event);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return events;
	}

	public final ReportFilter getEventByOrder(long orderId) {
		Locale locale = Locale.US;
		// Returns the newest event linked to the order, or null when none is; later matches are
		// ignored.
		Cursor cursor = db.rawQuery(SqlBuilder.concat(SqlBuilder.concat("", " select\n", "\te.idev\n", " from\n", "\teventos e\n"), " where\n", ConditionList.withValue(orderId, " e.idpedido = "), " order by strftime('%s', e.dt) desc "), null);
		ReportFilter event = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				event = getEvent(cursor.getLong(cursor.getColumnIndex("idev")));
			}
			cursor.close();
		}
		return event;
	}

	public final EventReason getReason(long reasonId) {
		Locale locale = Locale.US;
		Cursor cursor = db.query(true, "motivo_eventos", new String[] { "idmotivoev", "ds_mot", "tipo" }, ConditionList.withValue(reasonId, "idmotivoev = "), null, null, null, null, null);
		EventReason reason = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				reason = new EventReason();
				reason.eventId = cursor.getLong(cursor.getColumnIndex("idmotivoev"));
				reason.label = cursor.getString(cursor.getColumnIndex("ds_mot"));
				reason.value = cursor.getString(cursor.getColumnIndex("tipo"));
			}
			cursor.close();
		}
		return reason;
	}

	public final EventReason findOrCreateReason(String code) {
		EventReason reason = null;
		// code is bound as a query argument rather than concatenated into the SQL; if several rows
		// share the tipo, the first returned is used.
		Cursor cursor = db.query("motivo_eventos", new String[] { "idmotivoev" }, "tipo=?", new String[] { code }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				reason = getReason(cursor.getLong(cursor.getColumnIndex("idmotivoev")));
			}
			cursor.close();
		}
		if (reason == null) {
			// With no match, a reason is built from the code and saved, and saveReason inserts or
			// updates it according to its eventId.
			reason = EventReason.fromCode(code);
			saveReason(reason);
		}
		return reason;
	}

	public final EventStatus findOrCreateActiveStatus() {
		EventStatus status = null;
		// Looks up the status whose tipo is A; if it is missing, a status is built from that code
		// and saved.
		Cursor cursor = db.query("status_eventos", new String[] { "idstatusev" }, "tipo=?", new String[] { "A" }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				status = getStatus(cursor.getLong(cursor.getColumnIndex("idstatusev")));
			}
			cursor.close();
		}
		if (status == null) {
			status = EventStatus.fromCode("A");
			saveStatus(status);
		}
		return status;
	}

	public final EventStatus getStatus(long statusId) {
		Locale locale = Locale.US;
		Cursor cursor = db.query(true, "status_eventos", new String[] { "idstatusev", "ds_status" }, ConditionList.withValue(statusId, "idstatusev = "), null, null, null, null, null);
		EventStatus status = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				status = new EventStatus();
				// tipo is not selected, so code keeps the value set here, while sequence and label
				// are overwritten from the row.
				status.sequence = 0L;
				status.label = "";
				status.code = "";
				status.sequence = cursor.getLong(cursor.getColumnIndex("idstatusev"));
				status.label = cursor.getString(cursor.getColumnIndex("ds_status"));
			}
			cursor.close();
		}
		return status;
	}

	public final EventKind getType(long typeId) {
		Locale locale = Locale.US;
		Cursor cursor = db.query(true, "tipos_eventos", new String[] { "idtipoev", "ds_tipo", "tipo", "icone" }, ConditionList.withValue(typeId, "idtipoev = "), null, null, null, null, null);
		EventKind kind = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				kind = new EventKind();
				kind.id = cursor.getLong(cursor.getColumnIndex("idtipoev"));
				kind.label = cursor.getString(cursor.getColumnIndex("ds_tipo"));
				kind.code = cursor.getString(cursor.getColumnIndex("tipo"));
				kind.points = cursor.getInt(cursor.getColumnIndex("icone"));
			}
			cursor.close();
		}
		return kind;
	}

	public final EventKind findOrCreateType(String code) {
		EventKind kind = null;
		Cursor cursor = db.query("tipos_eventos", new String[] { "idtipoev" }, "tipo=?", new String[] { code }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				kind = getType(cursor.getLong(cursor.getColumnIndex("idtipoev")));
			}
			cursor.close();
		}
		// With no match, the kind is built from the code and passed to saveType, which inserts or
		// updates it according to its id.
		if (kind == null) {
			kind = EventKind.fromCode(code);
			saveType(kind);
		}
		return kind;
	}

	/**
	 * Builds two kinds, three reasons and three statuses from fixed codes and saves all kinds,
	 * then all reasons, then all statuses. Each save inserts or updates according to the id the
	 * object has.
	 */
	public final void insertDefaults() {
		ArrayList<EventKind> kinds = new ArrayList<>();
		kinds.add(EventKind.fromCode("A"));
		kinds.add(EventKind.fromCode("V"));

		ArrayList<EventReason> reasons = new ArrayList<>();
		reasons.add(EventReason.fromCode("V"));
		reasons.add(EventReason.fromCode("N"));
		reasons.add(EventReason.fromCode("P"));

		ArrayList<EventStatus> statuses = new ArrayList<>();
		statuses.add(EventStatus.fromCode("A"));
		statuses.add(EventStatus.fromCode("F"));
		statuses.add(EventStatus.fromCode("C"));

		for (EventKind kind : kinds){ saveType(kind); }
		for (EventReason reason : reasons){ saveReason(reason); }
		for (EventStatus status : statuses){ saveStatus(status); }
	}
}
