/*
 * Exposes five tables of the app's database to other components through Android's content-provider
 * API. A static UriMatcher turns each incoming URI into a small integer code. Each of getType,
 * query, insert, bulkInsert, delete and update switches on that code to pick a table. Each branch
 * finds the table's model class by asking DBFlow for the class registered under the database name
 * and the table's ENDPOINT string, then runs the DBFlow query builder or the raw writable
 * SQLiteDatabase. Reads register for change notifications on the URI, and successful writes fire
 * them, so observers of a URI refresh when its table changes.
 */
package com.ixralin.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.ixralin.data.AppDatabase.AddressBookModel;
import com.ixralin.data.AppDatabase.MessageModel;
import com.ixralin.data.AppDatabase.MessagesContactModel;
import com.ixralin.data.AppDatabase.NotificationModel;
import com.ixralin.data.AppDatabase.VehicleModel;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Every branch in this class assumes a table's ENDPOINT string is also its SQLite table name and
 * the name DBFlow registered it under. Renaming a model's table without changing its ENDPOINT
 * breaks both the class lookup and the raw insert.
 */
public final class AppDatabase$Provider extends BaseContentProvider {

    /**
     * Must equal AppDatabase.CONTENT_PROVIDER_AUTHORITY, because the CONTENT_URI constants clients
     * use are built from that copy. If the two strings differ, every client URI falls through to
     * the unknown-URI branches.
     */
    private static final String AUTHORITY = "com.ixralin.castrolfilozof.contentprovider.authority";
    private static final UriMatcher MATCHER;

    /**
     * Match codes returned by MATCHER and used as switch labels. They only need to be distinct and
     * different from UriMatcher.NO_MATCH (-1), which routes to the default branches.
     */
    private static final int VehicleModel_CONTENT_URI = 0;
    private static final int AddressBookModel_CONTENT_URI = 1;
    private static final int NotificationModel_CONTENT_URI = 2;
    private static final int MessageModel_CONTENT_URI = 3;
    private static final int MessagesContactModel_CONTENT_URI = 4;

    static {
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        MATCHER.addURI(AUTHORITY, VehicleModel.ENDPOINT, VehicleModel_CONTENT_URI);
        MATCHER.addURI(AUTHORITY, AddressBookModel.ENDPOINT, AddressBookModel_CONTENT_URI);
        MATCHER.addURI(AUTHORITY, NotificationModel.ENDPOINT, NotificationModel_CONTENT_URI);
        MATCHER.addURI(AUTHORITY, MessageModel.ENDPOINT, MessageModel_CONTENT_URI);
        MATCHER.addURI(AUTHORITY, MessagesContactModel.ENDPOINT, MessagesContactModel_CONTENT_URI);
    }

    @Override
    public final String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI:
                return "vnd.android.cursor.dir/VehicleModel";
            case AddressBookModel_CONTENT_URI:
                return "vnd.android.cursor.dir/AddressBookModel";
            case NotificationModel_CONTENT_URI:
                return "vnd.android.cursor.dir/NotificationModel";
            case MessageModel_CONTENT_URI:
                return "vnd.android.cursor.dir/MessageModel";
            case MessagesContactModel_CONTENT_URI:
                return "vnd.android.cursor.dir/MessagesContactModel";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI:
                // Resolves the model class from the database name plus ENDPOINT, then lets
                // DBFlow's Select run the raw selection string. A null projection selects all
                // columns.
                cursor = new Select(projection).from(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT)).where(selection, selectionArgs).query();
                break;
            case AddressBookModel_CONTENT_URI:
                cursor = new Select(projection).from(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT)).where(selection, selectionArgs).query();
                break;
            case NotificationModel_CONTENT_URI:
                cursor = new Select(projection).from(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT)).where(selection, selectionArgs).query();
                break;
            case MessageModel_CONTENT_URI:
                cursor = new Select(projection).from(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT)).where(selection, selectionArgs).query();
                break;
            case MessagesContactModel_CONTENT_URI:
                cursor = new Select(projection).from(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT)).where(selection, selectionArgs).query();
                break;
            // Leaving cursor null here skips the notification registration below and returns null
            // to the caller.
            default:
                cursor = null;
        }
        if (cursor != null) {
            // Ties the cursor to the exact URI that was queried. A later notifyChange on that URI
            // from insert, delete or update then tells the cursor's observers the data changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT));
                // The conflict algorithm comes from the model's own adapter, so a duplicate key
                // behaves as the model's insert annotation says, for example replacing or ignoring
                // the row. SQLite returns -1 instead of a row id when the insert does not happen.
                long id = FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(VehicleModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
                // Notifies even when insertWithOnConflict returned -1, since the id is not checked
                // before this call.
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            case AddressBookModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT));
                long id = FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(AddressBookModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            case NotificationModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT));
                long id = FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(NotificationModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            case MessageModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT));
                long id = FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(MessageModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            case MessagesContactModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT));
                long id = FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(MessagesContactModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                // Also reached for URIs that end in a row id, since only bare table paths are
                // registered.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    protected final int bulkInsert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT));
                // A returned row id above 0 counts as one inserted row. Both -1 (failure) and 0
                // map to 0.
                return FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(VehicleModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction())) > 0 ? 1 : 0;
            }
            case AddressBookModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT));
                return FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(AddressBookModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction())) > 0 ? 1 : 0;
            }
            case NotificationModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT));
                return FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(NotificationModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction())) > 0 ? 1 : 0;
            }
            case MessageModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT));
                return FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(MessageModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction())) > 0 ? 1 : 0;
            }
            case MessagesContactModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT));
                return FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().insertWithOnConflict(MessagesContactModel.ENDPOINT, null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction())) > 0 ? 1 : 0;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI: {
                // count() executes the DELETE and returns the number of affected rows, not a count
                // of what remains.
                long count = new Delete().from(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT)).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                // The long count is narrowed to int, as the ContentProvider contract returns an
                // int.
                return (int) count;
            }
            case AddressBookModel_CONTENT_URI: {
                long count = new Delete().from(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT)).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case NotificationModel_CONTENT_URI: {
                long count = new Delete().from(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT)).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case MessageModel_CONTENT_URI: {
                long count = new Delete().from(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT)).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case MessagesContactModel_CONTENT_URI: {
                long count = new Delete().from(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT)).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case VehicleModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT));
                // conditionValues turns each ContentValues key and value into a SET assignment.
                // count() then executes the statement and returns the number of rows changed.
                int count = (int) new Update<>(FlowManager.getTableClassForName(AppDatabase.NAME, VehicleModel.ENDPOINT)).conflictAction(adapter.getUpdateOnConflictAction()).set().conditionValues(values).where(selection, selectionArgs).count();
                // Skipping the notification when nothing changed keeps observers registered by
                // query from reloading for nothing.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            }
            case AddressBookModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT));
                int count = (int) new Update<>(FlowManager.getTableClassForName(AppDatabase.NAME, AddressBookModel.ENDPOINT)).conflictAction(adapter.getUpdateOnConflictAction()).set().conditionValues(values).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            }
            case NotificationModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT));
                int count = (int) new Update<>(FlowManager.getTableClassForName(AppDatabase.NAME, NotificationModel.ENDPOINT)).conflictAction(adapter.getUpdateOnConflictAction()).set().conditionValues(values).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            }
            case MessageModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT));
                int count = (int) new Update<>(FlowManager.getTableClassForName(AppDatabase.NAME, MessageModel.ENDPOINT)).conflictAction(adapter.getUpdateOnConflictAction()).set().conditionValues(values).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            }
            case MessagesContactModel_CONTENT_URI: {
                ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT));
                int count = (int) new Update<>(FlowManager.getTableClassForName(AppDatabase.NAME, MessagesContactModel.ENDPOINT)).conflictAction(adapter.getUpdateOnConflictAction()).set().conditionValues(values).where(selection, selectionArgs).count();
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public final String getDatabaseName() {
        return AppDatabase.NAME;
    }
}
