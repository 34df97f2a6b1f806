/*
 * Runs one of three background jobs chosen by kind. Kind 0 reads every row of a query, inside a
 * transaction, into StoreItem objects. Kind 1 reads one flag from the first row of a query. Any
 * other kind runs a loader's background load and posts its result. The first constructor supplies
 * a DateFilter, whose database both query kinds use, and the statement. finalize releases that
 * statement for kinds 0 and 1.
 */
package app.sales.callback;

import android.database.Cursor;
import android.os.Binder;
import android.os.Process;

import androidx.work.impl.WorkDatabase;

import core.OperationCanceledException;

import app.room.QueryStatement;

import work.Constraints;
import androidx.work.Data;

import workutils.NetworkRequestCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DatabaseTask implements Callable {

	public final Object source;
	/**
	 * Selects the branch in call and finalize. The first constructor copies its mode here; the
	 * loader constructor fixes it at 2.
	 */
	public final int kind;
	/**
	 * Holds the query for kinds 0 and 1. The loader constructor leaves it null.
	 */
	public Object argument;

	public DatabaseTask(DateFilter df, QueryStatement query, int mode) {
		kind = mode;
		source = df;
		argument = query;
	}

	public DatabaseTask(androidx.loader.content.AsyncTaskLoader.LoadTask ld) {
		kind = 2;
		source = ld;
	}

	@Override
	public Object call() {
		final int mode = kind;
		switch(mode) {
			case 0:
				DateFilter df = (DateFilter)source;

				WorkDatabase __db = df.database;
				// Both cursor passes and the map loads run inside one transaction.
				// setTransactionSuccessful is reached only after every row has become an item, so
				// an exception ends the transaction without marking it successful.
				__db.beginTransaction();
				try {
					Cursor _cursor = android.support.v4.media.session.SharedHelpers.K(__db, (QueryStatement) argument, true);
					try {

						// First pass: each distinct id in column 0 becomes a key with an empty
						// list in both maps. A repeated id keeps the list it already has.
						HashMap materialLots = new HashMap<>();
						HashMap transactionItems = new HashMap<>();
						while(_cursor.moveToNext()) {
							String string = _cursor.getString(0);
							if (!materialLots.containsKey(string))
								materialLots.put(string, new ArrayList<>());
							string = _cursor.getString(0);
							if (!transactionItems.containsKey(string)) {
								transactionItems.put(string, new ArrayList<>());
							}
						}
						// Rewinds to before the first row so the second pass starts at row 0.
						// Without this, moveToNext would return false at once and the result would
						// be empty.
						_cursor.moveToPosition(-1);

						// Both maps go to the filter before any item is built. The lists later
						// attached to each item are looked up in these maps by the row's id.
						df.loadMaterialLots(materialLots);
						df.loadTransactionItems(transactionItems);

						// Sized to the row count. Columns are read by fixed indexes 0 to 22, so
						// the query must return them in that order.
						final ArrayList items = new ArrayList(_cursor.getCount());
						while (_cursor.moveToNext()) {
							final String _tmpId;
							_tmpId = _cursor.getString(0);
							final StoreItem _item;
							final int _tmpState;
							_tmpState = WorkConverters.toState(_cursor.getInt(1));
							final Data _tmpOutputData;
							_tmpOutputData = Data.fromBytes(_cursor.getBlob(2));
							final int _tmpPercentile;
							_tmpPercentile = _cursor.getInt(3);
							final int _tmpTimeCounter;
							_tmpTimeCounter = _cursor.getInt(4);
							final long _tmpFacetState;
							_tmpFacetState = _cursor.getLong(14);
							final long _tmpEventId;
							_tmpEventId = _cursor.getLong(15);
							final long _tmpAttempt;
							_tmpAttempt = _cursor.getLong(16);
							final int _tmpOrder;
							_tmpOrder = WorkConverters.toBackoffPolicy(_cursor.getInt(17));
							final long _tmpIntervalRate;
							_tmpIntervalRate = _cursor.getLong(18);
							final long _tmpCycleOrdinal;
							_tmpCycleOrdinal = _cursor.getLong(19);
							final int _tmpSequence;
							_tmpSequence = _cursor.getInt(20);
							final long _tmpStartTime;
							_tmpStartTime = _cursor.getLong(21);
							final int _tmpItemOrder;
							_tmpItemOrder = _cursor.getInt(22);

							final int _tmpNetworkType;
							_tmpNetworkType = WorkConverters.toNetworkType(_cursor.getInt(5));

							final NetworkRequestCompat _tmpDataOptions;
							_tmpDataOptions = WorkConverters.toNetworkRequest(_cursor.getBlob(6));
							final boolean _tmpRequiresCharge;
							final int _tmp;
							_tmp = _cursor.getInt(7);
							// Integer columns become booleans by a non-zero test: 1 gives true and
							// 0 gives false.
							_tmpRequiresCharge = _tmp != 0;
							final boolean _tmpRechargeRange;
							final int _tmp_1;
							_tmp_1 = _cursor.getInt(8);
							_tmpRechargeRange = _tmp_1 != 0;
							final boolean _tmpViewEnumeration;
							final int _tmp_2;
							_tmp_2 = _cursor.getInt(9);
							_tmpViewEnumeration = _tmp_2 != 0;
							final boolean _tmpBatteryFilterNeedsDiminished;
							final int _tmp_3;
							_tmp_3 = _cursor.getInt(10);
							_tmpBatteryFilterNeedsDiminished = _tmp_3 != 0;
							final long _tmpContentTriggerUpdateDelayMillis;
							_tmpContentTriggerUpdateDelayMillis = _cursor.getLong(11);
							final long _tmpContentTriggerMaxContentDelay;
							_tmpContentTriggerMaxContentDelay = _cursor.getLong(12);
							final LinkedHashSet _tmpContentUriTriggers;
							final byte[] _tmp_4;
							_tmp_4 = _cursor.getBlob(13);
							_tmpContentUriTriggers = WorkConverters.toTriggers(_tmp_4);
							final Constraints _tmpConstraints;
							_tmpConstraints = new Constraints(_tmpDataOptions, _tmpNetworkType, _tmpRequiresCharge, _tmpRechargeRange, _tmpViewEnumeration, _tmpBatteryFilterNeedsDiminished, _tmpContentTriggerUpdateDelayMillis, _tmpContentTriggerMaxContentDelay, _tmpContentUriTriggers);

							// Every row that shares an id gets the same two list objects.
							ArrayList matLotCount = (ArrayList) materialLots.get(_cursor.getString(0));
							ArrayList transTotals = (ArrayList) transactionItems.get(_cursor.getString(0));
							_item = new StoreItem(_tmpId, _tmpState, _tmpOutputData, _tmpFacetState, _tmpEventId, _tmpAttempt, _tmpConstraints, _tmpPercentile, _tmpOrder, _tmpIntervalRate, _tmpCycleOrdinal, _tmpSequence, _tmpTimeCounter, _tmpStartTime, _tmpItemOrder, matLotCount, transTotals);
							items.add(_item);
						}
						__db.setTransactionSuccessful();

						return items;

					} finally {
						_cursor.close();
					}
				} finally {
					__db.endTransaction();
				}
			// Returns the first column of the first row as a boolean, and FALSE when the query
			// returns no rows. This branch opens no transaction.
			case 1:
				__db = ((DateFilter)source).database;
				final QueryStatement _statement = (QueryStatement)argument;
				final Cursor _cursor_1 = android.support.v4.media.session.SharedHelpers.K(__db, _statement, false);
				try {
					return _cursor_1.moveToFirst() ? Boolean.valueOf(_cursor_1.getInt(0) != 0) : Boolean.FALSE;
				} finally {
					_cursor_1.close();
				}
			// Marks the task as started and runs the load at background priority. The result, or
			// null after a failure, is always handed to loader.postResult. A cancellation exception
			// is swallowed only when cancel was already requested. Any other throwable sets the
			// cancel flag before it propagates.
			default:
				final androidx.loader.content.AsyncTaskLoader.LoadTask loader = (androidx.loader.content.AsyncTaskLoader.LoadTask)source;

				final AtomicBoolean mTask = loader.mTaskInvoked;
				final AtomicBoolean mCancelLoad = loader.mCancelled;
				// Set before any work, so the flag is already true even if loading throws.
				mTask.set(true);

				Object mData = null;
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					try {
						mData = loader.m.onLoadInBackground();
					} catch (OperationCanceledException ope) {
						// A cancellation that arrives without an earlier cancel request is
						// rethrown and handled by the outer catch.
						if (!mCancelLoad.get())
							throw ope;
					}
					Binder.flushPendingCommands();
				} catch (Throwable e) {
					try {
						mCancelLoad.set(true);
						throw e;
					} finally {
						loader.postResult(mData);
					}
				}
				loader.postResult(mData);
				return mData;
		}
	}

	@Override
	public void finalize() throws Throwable {
		final int mode = kind;
		switch (mode) {
			case 0:
				((QueryStatement)argument).release();
			break;
			case 1:
				((QueryStatement)argument).release();
			break;
			default:
				super.finalize();
			break;
		}
	}
}
