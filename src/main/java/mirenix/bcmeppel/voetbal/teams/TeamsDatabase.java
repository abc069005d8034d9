/*
 * Wraps the SQLite database "mobowski_db", which holds one teams table storing each selected
 * team's id, name, type, gender and two integer flags. openDatabase must run before getDB,
 * dropTable or getData, because it is what sets the helper and the mobDB handle. closeDB closes
 * that helper. createEntry opens and closes a fresh helper by itself. The class extends Activity,
 * but callers build it as a plain object from a Context.
 */
package mirenix.bcmeppel.voetbal.teams;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Button;
import android.widget.TextView;

public class TeamsDatabase extends Activity {

	
	// for database purposes
    private static final int DATABASE_VERSION = 1;
    /**
     * Autoincrement row key, so ids are never reused within the table, even after deletes;
     * dropTable starts the numbering anew.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_TEAMID = "teamid";
    public static final String KEY_TEAMNAAM = "teamnaam";
    public static final String KEY_TEAMTYPE = "teamtype";
    public static final String KEY_TEAMGESLACHT = "teamgeslacht";
    public static final String KEY_ISMIJNCLUB = "mijnclub";
    public static final String KEY_KNVB = "knvb";
    private static final String DATABASE_NAME = "mobowski_db";
    private static final String TEAMS_TABLE = "teams";
    private final Context mobContext;
    private DbHelper helper;
    private SQLiteDatabase mobDB;
    

    Button btSelect, btExecute;
	TextView tvResponse;

	public TeamsDatabase(Context context) {
		mobContext = context;
	}
	
    /**
     * Each call builds a new DbHelper; on first use getWritableDatabase creates the file and runs
     * onCreate.
     */
    public void openDatabase() throws SQLException {
    	helper = new DbHelper(mobContext);
        mobDB = helper.getWritableDatabase();
    }
    
	public SQLiteDatabase getDB() {
		return mobDB;
	}
	
    public void closeDB() {
    	helper.close();
    }
    
    
    /**
     * Drops and then recreates the table, emptying it; this CREATE statement must stay identical
     * to the one in DbHelper.onCreate.
     */
    public void dropTable() {
		mobDB.execSQL("DROP TABLE IF EXISTS "+TeamsDatabase.TEAMS_TABLE);
    	
		String CREATE_TEAMS_TABLE = "CREATE TABLE " + TEAMS_TABLE + " (" +
		        KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		        KEY_TEAMID + " TEXT NOT NULL, " +
		        KEY_TEAMNAAM + " TEXT NOT NULL, " +
		        KEY_TEAMTYPE + " TEXT NOT NULL, " +
		        KEY_TEAMGESLACHT + " TEXT NOT NULL, " +
		        KEY_ISMIJNCLUB+ " INTEGER NOT NULL, " +
		        KEY_KNVB + " INTEGER NOT NULL);";
		
    	
    	// teams tabel creeren
    	mobDB.execSQL(CREATE_TEAMS_TABLE);
    }
  
    
    
    /**
     * Replaces helper and mobDB with fresh ones and closes them before returning, so a caller must
     * call openDatabase again before using getDB or dropTable.
     */
    public long createEntry(final String teamid, final String teamnaam, String teamtype, String teamgeslacht, int mijnclub, int knvb) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_TEAMID, teamid);
        cv.put(KEY_TEAMNAAM, teamnaam);
        cv.put(KEY_TEAMTYPE, teamtype);
        // The string concatenation turns a null gender into the text "null", so the NOT NULL
        // column accepts it.
        cv.put(KEY_TEAMGESLACHT, ""+teamgeslacht);
        cv.put(KEY_ISMIJNCLUB, mijnclub);
        cv.put(KEY_KNVB, knvb);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, e.g. when
        // teamid or teamnaam is null.
        long rowID = mobDB.insert(TEAMS_TABLE, null, cv);
		closeDB();
        return rowID;
	}
    
    /**
     * Builds one line per row, with the values separated by spaces; teamtype is not part of the
     * output.
     */
    public String getData() {
        String[] columns = new String[] {KEY_ROWID, KEY_TEAMID, KEY_TEAMNAAM, KEY_TEAMGESLACHT, KEY_ISMIJNCLUB, KEY_KNVB};
        Cursor c = mobDB.query(TEAMS_TABLE, columns, null, null, null, null, null);
        String result = "";
        int iRow = c.getColumnIndex(KEY_ROWID);
        int iTeamId = c.getColumnIndex(KEY_TEAMID);
        int iTeamNaam = c.getColumnIndex(KEY_TEAMNAAM);
        int iTeamGeslacht = c.getColumnIndex(KEY_TEAMGESLACHT);
        int iMijnClub = c.getColumnIndex(KEY_ISMIJNCLUB);
        int iKNVB = c.getColumnIndex(KEY_KNVB);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            result += c.getString(iRow) + " " + c.getString(iTeamId) + " " + c.getString(iTeamNaam) + " " + c.getString(iTeamGeslacht) + " " + c.getInt(iMijnClub) + " " + c.getInt(iKNVB) + "\n";
        }
        return result;
    }
	

     private static class DbHelper extends SQLiteOpenHelper {
    	 
    public DbHelper(Context context) {
        // The version is fixed at 1 and onUpgrade is empty, so raising the version would leave the
        // schema unchanged.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	 
    	// Runs only when the database file does not exist yet; later schema resets go through
    	// dropTable.
    	String CREATE_TEAMS_TABLE = "CREATE TABLE " + TEAMS_TABLE + " (" +
    	        KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    	        KEY_TEAMID + " TEXT NOT NULL, " +
    	        KEY_TEAMNAAM + " TEXT NOT NULL, " +
    	        KEY_TEAMTYPE + " TEXT NOT NULL, " +
    	        KEY_TEAMGESLACHT + " TEXT NOT NULL, " +
    	        KEY_ISMIJNCLUB+ " INTEGER NOT NULL, " +
    	        KEY_KNVB + " INTEGER NOT NULL);";
    	// teams tabel creeren
        db.execSQL(CREATE_TEAMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
}
