/*
 * Stores PDF merge jobs in a single SQLite table: one row per job with the source path string, the
 * target path and a status text, keyed by an autoincrement id. Each method gets its own database
 * handle from SQLiteOpenHelper; addConversion and deleteConversion close it afterwards. Rows are
 * read back newest first, counted in total to decide whether any jobs exist, or counted by target
 * path through getCountToPath.
 */
package rapid.docscanner.document.scanner.Pdfmerge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MergePDFModel;

public class cs_DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mergepdffiles";
    private static final String TABLE_CONVERT = "mergetable";

    private static final String KEY_ID = "id1";
    private static final String KEY_PATH_FROM = "pathFrom1";
    private static final String KEY_PATH_TO = "pathTo1";
    private static final String KEY_STATUS = "status1";

    public cs_DatabaseHandler(Context context) {
        // Schema version 1; raising it makes onUpgrade run, which drops every stored job.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so an id read earlier
        // never points at a different job.
        String CREATE_PAGES_TABLE = "CREATE TABLE " + TABLE_CONVERT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_PATH_FROM + " text,"
                + KEY_PATH_TO + " text," + KEY_STATUS + " text" + ")";
        db.execSQL(CREATE_PAGES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all rows instead of migrating them, then recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONVERT);

        onCreate(db);
    }

    public void addConversion(cs_MergePDFModel csMergePDFModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // No id is put, so SQLite assigns one and the model's own id is ignored on insert.
        values.put(KEY_PATH_FROM, csMergePDFModel.getFromPath());
        values.put(KEY_PATH_TO, csMergePDFModel.getToPath());
        values.put(KEY_STATUS, csMergePDFModel.getStatus());

        db.insert(TABLE_CONVERT, null, values);
        db.close(); // Closing database connection
    }

    public List<cs_MergePDFModel> getAllConversions() {
        List<cs_MergePDFModel> csMergePDFModelList = new ArrayList<cs_MergePDFModel>();
        // Descending id puts the most recently inserted job first.
        String selectQuery = "SELECT  * FROM " + TABLE_CONVERT + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                cs_MergePDFModel csMergePDFModel = new cs_MergePDFModel();
                csMergePDFModel.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                csMergePDFModel.setFromPath(cursor.getString(cursor.getColumnIndex(KEY_PATH_FROM)));
                csMergePDFModel.setToPath(cursor.getString(cursor.getColumnIndex(KEY_PATH_TO)));
                csMergePDFModel.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));

                csMergePDFModelList.add(csMergePDFModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return csMergePDFModelList;
    }

    public void updateConversion(cs_MergePDFModel csMergePDFModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PATH_FROM, csMergePDFModel.getFromPath());
        values.put(KEY_PATH_TO, csMergePDFModel.getToPath());
        values.put(KEY_STATUS, csMergePDFModel.getStatus());

        // Matches on the model's id, so the model should come from getAllConversions; all three
        // data columns are overwritten.
        db.update(TABLE_CONVERT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(csMergePDFModel.getId())});
    }

    public int getConversionCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONVERT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by selecting every row and reading the cursor size, which gives 0 for an empty
        // table.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteConversion(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.delete(TABLE_CONVERT, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public int getCountToPath(String toPath) {
        String countQuery = "SELECT  * FROM " + TABLE_CONVERT + " WHERE " + KEY_PATH_TO + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // The path is bound as a parameter, so it needs no escaping; the comparison is an exact,
        // case-sensitive text match.
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(toPath)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
