/*
 * Stores image records, each made of an image name, an image URL and a file size kept as text, in
 * the "photoAlbumTable" table of a SQLite file, with a nested SQLiteOpenHelper making that table
 * when the file is first created. createEntry handles its own connection: it opens, inserts one
 * row and closes. getData and dropTable use whatever connection mobDB holds, so openDatabase must
 * be called before them and closeDB after them. getData lists every row as one text line of
 * space-separated values.
 */
package mirenix.bcmeppel.databases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Button;
import android.widget.TextView;

public class PhotoAlbumDatabase extends Activity{

	// Naam en database versie
    private static final String DATABASE_NAME = "mobowski_db";
    /**
     * While this remains 1, onUpgrade is never called; increasing it makes SQLiteOpenHelper call
     * onUpgrade on an existing file.
     */
    private static final int DATABASE_VERSION = 1;
    
    // Naam tabel
    private static final String IMAGE_TABLE = "photoAlbumTable";
    
    // Kolommen in tabel
    public static final String KEY_ROWID = "_id";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_IMAGEURL = "imageurl";
    public static final String KEY_FILESIZE = "filesize";
    
    private final Context mobContext;
    private DbHelper helper;
    /**
     * Assigned only in openDatabase: it is null before that call, and after closeDB or createEntry
     * it holds a closed database.
     */
    private SQLiteDatabase mobDB;
    
    // Static class voor het aanmaken of updaten van database
    private static class DbHelper extends SQLiteOpenHelper {
	        public DbHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }
	        
	        @Override
	        public void onCreate(SQLiteDatabase db) {
	        	
	        	// onCreate runs only when the database file is missing. Each column is NOT NULL,
	        	// so a null value makes the insert fail.
	        	String crtosql = "CREATE TABLE " + IMAGE_TABLE + " (" +
	        			KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        			KEY_IMAGE + " TEXT NOT NULL, " +
	        			KEY_IMAGEURL + " TEXT NOT NULL, " +
	        			KEY_FILESIZE + " TEXT NOT NULL);";
	        	
	            db.execSQL(crtosql);
	        }
	        
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
	        }    
	    }
    
        Button btSelect, btExecute;
        TextView tvResponse;
    
        public PhotoAlbumDatabase(Context c) {
            mobContext = c;
        }
        
        // Opent een nieuwe database verbinding
        public void openDatabase() throws SQLException {
            helper = new DbHelper(mobContext);
            // getWritableDatabase creates the file and triggers onCreate if necessary, and throws
            // when the file cannot be opened for writing.
            mobDB = helper.getWritableDatabase();
        }
        
        // Returned een open database
        public SQLiteDatabase getDB() {
            return mobDB;
        }
        
        // Sluit het helpobject
        public void closeDB() {
            // helper is null until openDatabase has run, so an earlier call throws a
            // NullPointerException; closing the helper closes mobDB as well.
            helper.close();
        }
        
        public void dropTable() {
        	// Drops the table and creates it again with the schema used in onCreate, so all rows
        	// are gone; mobDB must be open.
        	mobDB.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE);
        	mobDB.execSQL("CREATE TABLE " + IMAGE_TABLE + " (" +
        			KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			KEY_IMAGE + " TEXT NOT NULL, " +
        			KEY_IMAGEURL + " TEXT NOT NULL, " +
        			KEY_FILESIZE + " TEXT NOT NULL);");
        }
        
        public long createEntry(String image, String imageurl, String filesize) {
        	openDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_IMAGE, image);
            cv.put(KEY_IMAGEURL, imageurl);
            cv.put(KEY_FILESIZE, filesize);
            // insert gives back the new _id, or -1 when the row could not be stored, such as when
            // an argument is null; the first row in an empty table gets 1.
            long rowID = mobDB.insert(IMAGE_TABLE, null, cv);
            // With the connection closed here, getData or dropTable need openDatabase to be called
            // again before them.
            closeDB();
            return rowID;
        }
        
        public String getData() {
        	String[] columns = new String[] {KEY_ROWID, KEY_IMAGE, KEY_IMAGEURL, KEY_FILESIZE};
            Cursor c = mobDB.query(IMAGE_TABLE, columns, null, null, null, null, null);
            String result = "";
            int iRow = c.getColumnIndex(KEY_ROWID);
            int iImage = c.getColumnIndex(KEY_IMAGE);
            int iImageURL = c.getColumnIndex(KEY_IMAGEURL);
            int iFileSize = c.getColumnIndex(KEY_FILESIZE);
            // Row order is not fixed, and an empty table leaves the loop unrun, so "" is returned.
            // A row with values 2, boat.jpg, img/boat.jpg and 4096 becomes "2 boat.jpg
            // img/boat.jpg 4096\n".
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            	result = result + c.getString(iRow) + " " + c.getString(iImage) + " " + c.getString(iImageURL) + " " + c.getString(iFileSize) + "\n";
            }
            return result;
        }
        
}
