/*
 * Creates, opens and upgrades the app's SQLite file through SQLiteOpenHelper, using the
 * createTableSql strings of this package's table classes. A fresh install runs onCreate, which
 * builds the tables listed in createTables plus cachedservermessages. Any rise in DB_VERSION runs
 * onUpgrade, which drops a fixed list of tables by name, re-runs createTables and adds missing
 * columns to the kept cachedservermessages table. Every open then switches SQLite foreign keys on,
 * and the REFERENCES clauses of several tables rely on that.
 */
package com.dralerix.android.routewarrior.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

/**
 * SQLiteOpenHelper implementation -- this is the main way we communicate with
 * the device Database object.
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/*
	 * Database name.
	 */
	private static final String DB_NAME = "Application.db";

	/*
	 * Database version number
	 */
	private static final int DB_VERSION = 25;

	/**
	 * The constructor does no database work, because SQLiteOpenHelper opens or creates
	 * Application.db only on the first getWritableDatabase or getReadableDatabase call. The NewApi
	 * lint is suppressed because setWriteAheadLoggingEnabled exists from API 16 onward, and the
	 * call below only runs when SDK_INT is above 15.
	 */
	@SuppressLint("NewApi")
    public DatabaseHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		// write-ahead logging is turned off where the API exists
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			setWriteAheadLoggingEnabled(false);
		}

	}

	/**
	 * Each statement is CREATE TABLE IF NOT EXISTS, so a table that already exists keeps its rows
	 * and its old layout. A table only picks up a changed definition if it was dropped first.
	 * cachedservermessages is not in this list, so the upgrade path never creates it.
	 */
	private void createTables(final SQLiteDatabase db) {
		db.execSQL(RouteStatusesTable.createTableSql);
		db.execSQL(ServiceHistoryTable.createTableSql);
		db.execSQL(AdditionalNotes.createTableSql);
		db.execSQL(ServiceHistoryAdditionalNotesTable.createTableSql);
		db.execSQL(InventoryActivities.createTableSql);
		db.execSQL(DisposalLocationsTable.createTableSql);
		db.execSQL(DisposalEntriesTable.createTableSql);
		db.execSQL(MechanicsTable.createTableSql);
		db.execSQL(InspectionPointsTable.createTableSql);
		db.execSQL(TrucksTable.createTableSql);
		db.execSQL(TrailersTable.createTableSql);
		db.execSQL(TruckInspectionsTable.createTableSql);
		db.execSQL(LinesOfBusinessTable.createTableSql);
		db.execSQL(SurveysTable.createTableSql);
		db.execSQL(SurveyQuestionsTable.createTableSql);
		db.execSQL(SurveyResponsesTable.createTableSql);
		db.execSQL(ChargeCodesTable.createTableSql);
		db.execSQL(DispatchServicesTable.createTableSql);
		db.execSQL(ServiceHistoryChargesTable.createTableSql);
		db.execSQL(PayHistoryTable.createTableSql);
		db.execSQL(PayMethodsTable.createTableSql);
		db.execSQL(ReceiptTypesTable.createTableSql);
		db.execSQL(UomsTable.createTableSql);
		db.execSQL(RoutesTable.createTableSql);
		db.execSQL(WorkingTruckInspectionsTable.createTableSql);
		db.execSQL(CurrentInventories.createTableSql);
		db.execSQL(SkipReasons.createTableSql);
		db.execSQL(CompaniesTable.createTableSql);
		db.execSQL(CompletionStepsTable.createTableSql);
		db.execSQL(WasteTypesTable.createTableSql);
		db.execSQL(TicketMrfmTable.createTableSql);
		db.execSQL(PicturesNotesTable.createTableSql);
		db.execSQL(TicketTable.CREATE_TABLE);
		db.execSQL(TicketAdditionalNotesTable.createTableSql);
		db.execSQL(TicketNotesTable.createTableSql);
		db.execSQL(DispatchContainersTable.createTableSql);
		db.execSQL(BackerFormHistoryTable.createTableSql);

	}

	/**
	 * This runs only when the file has no schema yet. It is the only place cachedservermessages is
	 * created.
	 */
	@Override
    public void onCreate(final SQLiteDatabase db) {

		createTables(db);

		// server messages table
		db.execSQL(CachedServerMessagesTable.createTableSql);

	}

	/**
	 * SQLite foreign-key enforcement is per connection and off by default, so it is set on each
	 * open. It makes the REFERENCES and ON DELETE CASCADE clauses, such as those in
	 * disposalentries and ticketnotes, take effect.
	 */
	@Override
    public void onOpen(SQLiteDatabase db) {

		db.execSQL("PRAGMA foreign_keys=ON;");

	}

	/**
	 * The version numbers are passed on but not compared. Any upgrade, whether 24 to 25 or 3 to
	 * 25, takes the same drop-and-recreate path and loses the local rows of every dropped table.
	 */
	@Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

		// remove all old tables
		// recreate all new tables
		dropTables(db, oldVersion, newVersion);
		createTables(db);

    }

    private void dropTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("PRAGMA foreign_keys=OFF;");
        // A plain DROP TABLE needs the table to exist and raises SQLiteException otherwise. The IF
        // EXISTS forms tolerate tables that an older schema may not have.
        db.execSQL("DROP TABLE routestatuses");
        db.execSQL("DROP TABLE servicehistory");
        db.execSQL("DROP TABLE additionalnotes");
        db.execSQL("DROP TABLE servicehistoryadditionalnotes");
        db.execSQL("DROP TABLE inventoryactivities");
        db.execSQL("DROP TABLE inspectionpoints");
        db.execSQL("DROP TABLE trucks");
        db.execSQL("DROP TABLE IF EXISTS trailers");
        db.execSQL("DROP TABLE IF EXISTS mechanics");
        db.execSQL("DROP TABLE IF EXISTS truckInspections");
        db.execSQL("DROP TABLE IF EXISTS workingtruckinspections");
        db.execSQL("DROP TABLE linesofbusiness");
        db.execSQL("DROP TABLE surveys");
        db.execSQL("DROP TABLE surveyquestions");
        db.execSQL("DROP TABLE surveyresponses");
        db.execSQL("DROP TABLE chargecodes");
        db.execSQL("DROP TABLE dispatchservices");
        db.execSQL("DROP TABLE servicehistorycharges");
        db.execSQL("DROP TABLE payhistory");
        db.execSQL("DROP TABLE paymethods");
        db.execSQL("DROP TABLE receipttypes");
        db.execSQL("DROP TABLE uoms");
        db.execSQL("DROP TABLE routes");
        db.execSQL("DROP TABLE IF EXISTS truckInspections");
        db.execSQL("DROP TABLE IF EXISTS currentinventories");
        db.execSQL("DROP TABLE IF EXISTS skipreasons");

        {
            db.execSQL("DROP TABLE IF EXISTS companies");
            db.execSQL("DROP TABLE IF EXISTS completionsteps");
            db.execSQL("DROP TABLE IF EXISTS wastetypes");
            db.execSQL("DROP TABLE IF EXISTS ticket_mrfm");
            db.execSQL("DROP TABLE IF EXISTS picturesnotes");
            db.execSQL("DROP TABLE IF EXISTS ticket");
            db.execSQL("DROP TABLE IF EXISTS ticketsadditionalnotes");
            db.execSQL("DROP TABLE IF EXISTS ticketnotes");
            db.execSQL("DROP TABLE IF EXISTS dispatchcontainers");
            db.execSQL("DROP TABLE IF EXISTS backerformhistory");
        }

        {
            // This reads cachedservermessages, which is not dropped, with all columns selected to
            // get its current column names. Only the cursor's column list is used, not its rows.
            db.beginTransaction();
            // deal with upgrades in existing tables (that are not dropped when db version bumped)
            Cursor cursor = db.query(CachedServerMessagesTable.TABLE_NAME, null,
                    null, null, null, null, null);
            if (cursor != null) {
                // getColumnIndex returns -1 for a missing column, so each ALTER runs at most once
                // per database. The priority column gets DEFAULT 0, so messages queued earlier
                // read 0.
                if (cursor.getColumnIndex(CachedServerMessagesTable.TABLE_COLUMN_PRIORITY) == -1) {
                    db.execSQL("ALTER TABLE " + CachedServerMessagesTable.TABLE_NAME + " ADD COLUMN " +
                            CachedServerMessagesTable.TABLE_COLUMN_PRIORITY + " INTEGER DEFAULT 0");
                }
                // This column is added with no default, so existing rows hold NULL.
                if (cursor.getColumnIndex(CachedServerMessagesTable.TABLE_COLUMN_DO_NOT_SEND_UNTIL) == -1) {
                    db.execSQL("ALTER TABLE " + CachedServerMessagesTable.TABLE_NAME + " ADD COLUMN " +
                            CachedServerMessagesTable.TABLE_COLUMN_DO_NOT_SEND_UNTIL + " INTEGER");
                }
                cursor.close();
            }
            // Success is marked before endTransaction so that the ALTER statements commit. When
            // the cursor is null, nothing is altered.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        // Clearing route and session state through RouteState and SessionState is skipped when
        // App.prefs is null.
        if (App.prefs != null) {
            RouteState.clearPreferences(App.prefs);
            SessionState.clearSession(App.prefs);
        }
    }

}
