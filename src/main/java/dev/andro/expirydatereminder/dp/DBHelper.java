/*
 * Keeps expiry reminders in a local SQLite database through Android's SQLiteOpenHelper, which
 * creates three tables on first open and rebuilds them when the schema version rises. The main
 * table holds one row per item, with every value stored as TEXT except the autoincrement ID. The
 * two small tables each hold only an ID and a name. Writers get a writable database, fill
 * ContentValues keyed by the column-name fields below, then insert, update or delete. Readers run
 * a SELECT, walk the cursor from its first row and copy each row into a new list object, using the
 * three holder fields as scratch space.
 */
package dev.andro.expirydatereminder.dp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens the database through getWritableDatabase or getReadableDatabase and none of
 * them closes it, so the opened database stays with the helper between calls.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Scratch holder shared by every main-table reader. Each loop pass assigns a fresh
	 * EventListClass here before adding it, so the returned list holds distinct objects. After any
	 * read this field still points at the last row added.
	 */
	EventListClass events_data;
	/**
	 * Per-row scratch holder for CDgetAllEventsList, replaced by a new object for each cursor row.
	 */
	CDEventListClass CDevents_data;
	/**
	 * Per-row scratch holder for getAllIconList, replaced by a new object for each cursor row.
	 */
	IconListClass iconlistclass;

	//Database Name...
	private static final String Database_name = "expirydatereminder.db";
	
	//All table Name...
	private static final String Table_name = "expirytable";
	/**
	 * Second table: autoincrement CDID plus one CDname text column, created by CREATE_CD_TABLE
	 * below.
	 */
	private static final String CDTable_name = "cdtable";
	/**
	 * SQLite matches table names without regard to case, so this mixed-case name works in every
	 * statement.
	 */
	private static final String IconTable_name = "IconTable";
	
	//Fields of Expirytable...
	String KEY_ROW_ID = "ID";
	/**
	 * The readers look columns up by these same strings through getColumnIndex. Renaming one here
	 * changes both the CREATE statement and the lookups, but an existing database keeps the old
	 * column until onUpgrade rebuilds the tables.
	 */
	String KEY_NAME = "name";
	String KEY_Address = "Address";
	/**
	 * getNotifyEventsList filters on this column with an exact text match.
	 */
	String KEY_Currency = "Currency";
	/**
	 * Stored as TEXT, so every date filter and date sort in this class compares strings character
	 * by character. Text order matches time order only for a fixed-width, year-first layout; for
	 * example "09" sorts after "10" as text.
	 */
	String KEY_DATE = "date"; 
	String KEY_REMARK = "Remark";
	/**
	 * The group filters in getEventsList, getSoonExpiredEventsList and getExpiredEventsList match
	 * their groupName argument against this column.
	 */
	String KEY_AMOUNT = "Amount";
	String KEY_CREDIT = "Credit";
	String KEY_DEBIT = "Debit";
	String KEY_BG = "bg";
	String KEY_ICON = "icon";
	String KEY_PRICE = "Price";
	String KEY_QUANTITY = "Quantity";
	String KEY_CONTACT = "Contact";
	/**
	 * Read back by every full reader except getupdateAllEventsList, which stops at Debit.
	 */
	String KEY_MANUFACTURE_DATE = "ManufactureDate";
	
	//Fields of Cdtable..
	String KEY_CD_ID = "CDID";
	/**
	 * DeleteDataItemInlist and CheckFavouriteWordExist both match this column exactly, so a case
	 * difference makes two names count as distinct.
	 */
	String KEY_CD_NAME = "CDname"; 
	
	//Fields of IconTable
	String KEY_ICON_ID = "IconID";
	/**
	 * DeleteIconItemInlist removes rows by an exact match on this column.
	 */
	String KEY_ICON_NAME = "IconName"; 
	
	//Queries for create table of expirytable...
	String CREATE_EVENT_TABLE = "create table " + Table_name + " ("
			 						+ KEY_ROW_ID + " integer primary key autoincrement, "
			 						+ KEY_NAME + " TEXT, "
			 						+ KEY_Address + " TEXT, "
			 						+ KEY_Currency + " TEXT, "
			 						+ KEY_DATE + " TEXT, "
			 						+ KEY_REMARK + " TEXT, "
			 						+ KEY_AMOUNT + " TEXT, "
			 						+ KEY_BG + " TEXT, " 
			 						+ KEY_ICON + " TEXT, " 
			 						+ KEY_PRICE + " TEXT, "
			 						+ KEY_QUANTITY + " TEXT, "
			 						+ KEY_CONTACT + " TEXT, "
			 						+ KEY_MANUFACTURE_DATE + " TEXT, "
			 						+ KEY_CREDIT + " TEXT,"
			 						+ KEY_DEBIT + " TEXT);";							
	
	//Queries for create table of cdtable...
	String CREATE_CD_TABLE = "create table " + CDTable_name + " ("
			+ KEY_CD_ID + " integer primary key autoincrement, "
			+ KEY_CD_NAME + " TEXT);";
	
	//Queries for create table of iconTable...
	String CREATE_ICON_TABLE = "create table " + IconTable_name + " ("
			+ KEY_ICON_ID + " integer primary key autoincrement, "
			+ KEY_ICON_NAME + " TEXT);";

	public DBHelper(Context context) {
		
		// The helper compares the version number 2 with the version stored in the database file.
		// onCreate runs for a new file, and onUpgrade runs when the stored version is lower.
		super(context, Database_name, null, 2);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The CREATE statements have no IF NOT EXISTS, so they must only run on a database that
		// lacks these tables. onUpgrade therefore drops the tables before it calls this method.
		db.execSQL(CREATE_EVENT_TABLE);
		db.execSQL(CREATE_CD_TABLE);
		db.execSQL(CREATE_ICON_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Upgrading drops all three tables, so every stored reminder and name is discarded
		// whenever the version rises. IF EXISTS lets the drop run even when a table was never
		// created.
		db.execSQL("DROP TABLE IF EXISTS " + Table_name);
		db.execSQL("DROP TABLE IF EXISTS " + CDTable_name);
		db.execSQL("DROP TABLE IF EXISTS " + IconTable_name);
			
		// Must run after the drops. The tables are then rebuilt with the current column list, and
		// rows start again at empty.
		onCreate(db);
		
	}
	
	//Function for add data in expirytable...
	public int addDataItem(String name, String address, String currency, String Date , String remark,
								String amount, String credit, String debit, String bg_color, String icon_no,
									String price, String quantity, String contact, String madefdate) {
		
		// Inserts one main-table row built from the fourteen text arguments. A null argument is
		// stored as SQL NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues insertname = new ContentValues();
		insertname.put(KEY_NAME, name);
		insertname.put(KEY_Address, address);
		insertname.put(KEY_Currency, currency);
		insertname.put(KEY_DATE, Date);
		insertname.put(KEY_REMARK, remark );
		insertname.put(KEY_AMOUNT, amount);
		insertname.put(KEY_BG, bg_color);
		insertname.put(KEY_ICON, icon_no);
		insertname.put(KEY_PRICE, price);
		insertname.put(KEY_QUANTITY, quantity);
		insertname.put(KEY_CONTACT, contact);
		insertname.put(KEY_MANUFACTURE_DATE, madefdate);
		insertname.put(KEY_CREDIT, credit);
		insertname.put(KEY_DEBIT, debit);	
		SQLiteDatabase localname = this.getWritableDatabase();
		// insert returns the new row ID, or -1 when the insert fails. The long is cast to int, so
		// a -1 stays -1 and callers can test for it.
		int insertid = (int) localname.insert(Table_name, null, insertname);
		return insertid;
	}
	
	
	//Function for add data in cdtable...
		public int CDaddDataItem(String name) {
			
			// Adds one name to cdtable. Nothing here rejects a name that is already present, so
			// repeated calls store duplicates. CheckFavouriteWordExist reports whether the name is
			// already there.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues insertname = new ContentValues();
			insertname.put(KEY_CD_NAME, name);		
			SQLiteDatabase localname = this.getWritableDatabase();
			// Returns the new CDID, or -1 if the insert failed.
			int insertid = (int) localname.insert(CDTable_name, null, insertname);
			return insertid;
		}
		
		//Function for add data in Icon...
		public int IconaddDataItem(String name) {
			
			// Adds one name to the icon table. As with cdtable, duplicate names are accepted.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues insertname = new ContentValues();
			insertname.put(KEY_ICON_NAME, name);		
			SQLiteDatabase localname = this.getWritableDatabase();
			// Returns the new IconID, or -1 if the insert failed.
			int insertid = (int) localname.insert(IconTable_name, null, insertname);
			return insertid;
			
		}
	
	//Function for update data in expirytable...
	public void UpdateDataItem(int value, String name, String address, String currency, String Date,
									String remark, String amount, String credit, String debit, String bg_color,
										String icon_no, String price, String quantity, String contact, String madefdate) {
 
		
		// Overwrites all fourteen data columns of the row whose ID equals value. A caller changing
		// one field must still pass the current values of the rest, because each argument,
		// including null, replaces what is stored.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues updatename = new ContentValues();
		updatename.put(KEY_NAME, name);
		updatename.put(KEY_Address, address);
		updatename.put(KEY_Currency, currency);
		updatename.put(KEY_DATE, Date);
		updatename.put(KEY_REMARK, remark );
		updatename.put(KEY_AMOUNT, amount);
		updatename.put(KEY_BG, bg_color);
		updatename.put(KEY_ICON, icon_no);
		updatename.put(KEY_PRICE, price);
		updatename.put(KEY_QUANTITY, quantity);
		updatename.put(KEY_CONTACT, contact);
		updatename.put(KEY_MANUFACTURE_DATE, madefdate);
		updatename.put(KEY_CREDIT, credit);
		updatename.put(KEY_DEBIT, debit);

		// The ID is an int joined straight into the WHERE text, so no placeholder is needed. If no
		// row has that ID, nothing changes, and the ignored return value is the only sign of it.
		db.update(Table_name, updatename, KEY_ROW_ID + "=" + value, null);

	}
	
	//Function for delete data in expirytable...
	public void DeleteDataItem(int value) {

		SQLiteDatabase localname = this.getWritableDatabase();
		// Removes the row with this ID. An ID that matches no row deletes nothing and raises no
		// error.
		localname.delete(Table_name, KEY_ROW_ID + "=" + value, null);

	}
	
	//Function for delete data in expirytable...
		public void DeleteExpired(String date) {

			// Removes every main-table row whose date text sorts before the given text.
			SQLiteDatabase localname = this.getWritableDatabase();
			// The comparison is on text, so a row dated exactly the given value is kept.
			// String.valueOf turns a null date into the text "null", so the statement still runs
			// in that case.
			localname.delete(Table_name, KEY_DATE + " < ?", new String[] { String.valueOf(date) });

		}
	
	//Function for delete data in cdtable...
	public void DeleteDataItemInlist(String name) {

		SQLiteDatabase localname = this.getWritableDatabase();
		// Deletes every cdtable row with exactly this name, so duplicates added through
		// CDaddDataItem are removed together.
		localname.delete(CDTable_name, KEY_CD_NAME + "=?", new String[] { String.valueOf(name) });

	}
	
	//Function for delete data in IconTable...
	public void DeleteIconItemInlist(String name) {

		SQLiteDatabase localname = this.getWritableDatabase();
		// Deletes every icon row whose IconName equals the given name.
		localname.delete(IconTable_name, KEY_ICON_NAME + "=?", new String[] { String.valueOf(name) });

	}
	
	//Function for get data of expirytable by currency...
	public List getNotifyEventsList(String currency) {

		// Returns main-table rows whose Currency equals the argument exactly, in no set order,
		// with every field filled.
		List<EventListClass> eventname = new ArrayList<EventListClass>();
		String selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_Currency + " = ?";
		 
        SQLiteDatabase db = this.getReadableDatabase();
        
        // The value is bound to the placeholder rather than joined into the SQL text, so quotes in
        // it cannot change the statement.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(currency) });
        if (cursor != null) {
        	
            // For zero matching rows the list is returned empty, and only a log line marks the
            // case.
            if(cursor.getCount() > 0) {
            	
            	
	            // moveToFirst places the cursor on the first row. The do-while then handles that
	            // row before each moveToNext, so every row is visited exactly once.
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			// The integer key is turned into text because the holder keeps every value
	        			// as a String.
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            }else {
            	
            	// Logged when the query matched no rows.
            	Log.e("Cursor ::","Cursor null...");
            }
            // Closed on both paths once the rows have been copied, so the returned list does not
            // depend on the cursor.
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Returns main-table rows whose date text equals the argument exactly. Rows with earlier dates
	 * are not included, and the argument must match the stored format character for character.
	 */
	public List getNotifyEventsListExpired(String date) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		String selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " = ?";
		 
        SQLiteDatabase db = this.getReadableDatabase();
        
        // As in the other readers, a null date becomes the text "null" and matches only rows
        // storing that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(date) });
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));	        			
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            }else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Returns every row of the expiry table in the order chosen by sortOrder, with all fields filled.
	 */
	public List getAllEventsList(String sortOrder) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		// The sortOrder checks below only choose the ORDER BY clause; this query has no WHERE
		// clause.
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = null;
					
		// Only "NameASC", "NameDES", "DateASC" and "DateDES" select an order. Any other text
		// returns all rows in no set order, and a null sortOrder throws NullPointerException.
		if(sortOrder.equals("NameASC")){
			
			selectQuery = "SELECT * FROM " + Table_name + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " ORDER BY " + KEY_DATE + " DESC";
		}else{

			
			selectQuery = "SELECT * FROM " + Table_name;
		}
		 
        
        
        // No selection arguments are passed, because none of these four queries has a placeholder.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	// Fills all fourteen data fields plus the ID, the same mapping every full
	                	// reader uses.
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            } else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	// Function for get data of expirytable...
	public List getEventsList(String groupName, String sortOrder) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		// Returns rows whose Amount equals groupName, sorted by name or date for the four known
		// keys.
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = null;
		// Built before the branch, so the four filtered queries share it. String.valueOf turns a
		// null groupName into "null".
		String[] selectionArgs = { String.valueOf(groupName) };
		 
		if(sortOrder.equals("NameASC")){
			
			// groupName is compared with the Amount column, not with a column of its own name.
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " DESC";
		}else{

			
			// Unknown sort keys ignore groupName and return every row of the table. selectionArgs is
			// set to null because this query has no placeholders.
			selectQuery = "SELECT * FROM " + Table_name;
			selectionArgs = null;
		}		
         
        // The placeholder count and the argument array must agree. The fallback branch clears the
        // array for its placeholder-free query, because rawQuery rejects surplus bind arguments.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            }else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Returns rows dated from StartDate to EndDate inclusive, sorted by sortOrder, or the whole table
	 * for an unknown sort key.
	 */
	public List getSoonExpiredAllEventsList(String sortOrder,String StartDate, String EndDate) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		String selectQuery = null;
		// BETWEEN includes both ends, compared as text. For example, "01" to "05" keeps rows dated
		// "01", "03" and "05", and a StartDate that sorts after EndDate matches nothing.
		String[] selectionArgs = { String.valueOf(StartDate), String.valueOf(EndDate) };
		SQLiteDatabase db = this.getReadableDatabase();		
		
		if(sortOrder.equals("NameASC")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " ORDER BY " + KEY_DATE + " DESC";
		}else{

			
			selectQuery = "SELECT * FROM " + Table_name;
			// Cleared because the unfiltered fallback query has no placeholders, and two bind
			// arguments would be rejected.
			selectionArgs = null;
		}
		 
        // For the four known keys this returns rows in the inclusive date range. The fallback
        // returns every row, regardless of the dates passed.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            }else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Like getSoonExpiredAllEventsList, but also limited to rows whose Amount equals groupName.
	 */
	public List getSoonExpiredEventsList(String groupName, String sortOrder, String StartDate, String EndDate) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		String selectQuery = null;
		// The argument order must follow the placeholder order in the queries below: start date,
		// end date, then groupName matched against the Amount column.
		String[] selectionArgs = { String.valueOf(StartDate), String.valueOf(EndDate), String.valueOf(groupName) };
		// Returns rows that are inside the date range and in the group at the same time, because
		// the two conditions are joined with AND.
		SQLiteDatabase db = this.getReadableDatabase();
		 
		if(sortOrder.equals("NameASC")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + " BETWEEN ? AND ?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " DESC";
		}else{
			
			selectQuery = "SELECT * FROM " + Table_name;
			// The fallback drops both the date range and the group filter, and its query has no
			// placeholders.
			selectionArgs = null;
		}
          
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            } else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Returns rows dated before currentdate, sorted by sortOrder, or the whole table for an unknown
	 * sort key.
	 */
	public List getExpiredAllEventsList(String sortOrder, String currentdate) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = null;	
		// Uses a strict less-than. A row dated exactly currentdate is left out here but is
		// included by the inclusive range of the soon-expired readers when it is the start date.
		String[] selectionArgs = { String.valueOf(currentdate) };
	
		if(sortOrder.equals("NameASC")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " ORDER BY " + KEY_DATE + " DESC";
		}else{
			
			selectQuery = "SELECT * FROM " + Table_name;
			selectionArgs = null;
		}
		
        // The four known keys yield only rows dated before currentdate. The fallback yields the
        // whole table.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            }else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	/**
	 * Like getExpiredAllEventsList, but also limited to rows whose Amount equals groupName.
	 */
	public List getExpiredEventsList(String groupName, String sortOrder, String currentdate) {

		List<EventListClass> eventname = new ArrayList<EventListClass>();
		String selectQuery = null;
		// The argument order must follow the placeholders: currentdate for the date test first,
		// then groupName for the Amount test.
		String[] selectionArgs = { String.valueOf(currentdate), String.valueOf(groupName) };
		// The date test and the Amount test are joined with AND, so a row must be both earlier
		// than currentdate and in the group.
		SQLiteDatabase db = this.getReadableDatabase();
		 
		if(sortOrder.equals("NameASC")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " ASC";
		}else if(sortOrder.equals("NameDES")){		
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_NAME + " DESC";
		}else if(sortOrder.equals("DateASC")){
	
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " ASC";
		}else if(sortOrder.equals("DateDES")){
			
			selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "<?" + " AND " + KEY_AMOUNT + " = ?" + " ORDER BY " + KEY_DATE + " DESC";
		}else{
			
			selectQuery = "SELECT * FROM " + Table_name;
			selectionArgs = null;
		}	      
        
        // The fallback branch has cleared selectionArgs because its query has no placeholders.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {       	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	events_data = new EventListClass();
	        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
	        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
	        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
	        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
	        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
	        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
	        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
	        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
	        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
	        			events_data.bg_color = cursor.getString(cursor.getColumnIndex(KEY_BG));
	        			events_data.icon_no = cursor.getString(cursor.getColumnIndex(KEY_ICON));
	        			events_data.price = cursor.getString(cursor.getColumnIndex(KEY_PRICE));
	        			events_data.quantity = cursor.getString(cursor.getColumnIndex(KEY_QUANTITY));
	        			events_data.contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
	        			events_data.manufacturedate = cursor.getString(cursor.getColumnIndex(KEY_MANUFACTURE_DATE));
	        			eventname.add(events_data);
	                } while (cursor.moveToNext());
	            }
            } else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	//Function for get data of cdtable...
	public List CDgetAllEventsList() {

		// Returns every cdtable row in no set order, each carrying its ID as text and its name.
		List<CDEventListClass> eventname = new ArrayList<CDEventListClass>();
		String selectQuery = "SELECT * FROM " + CDTable_name;
		 
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	CDevents_data = new CDEventListClass();
	                	// The CDID integer is turned into text to match the holder's String field.
	                	CDevents_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_CD_ID)));
	                	CDevents_data.name = cursor.getString(cursor.getColumnIndex(KEY_CD_NAME));
	        			eventname.add(CDevents_data);
	                } while (cursor.moveToNext());
	            }
            } else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return eventname;
	}
	
	//Function for get data of iconTable...
	public List getAllIconList() {

		// Returns every icon row in no set order, each with its ID as text and its name.
		List<IconListClass> iconname = new ArrayList<IconListClass>();
		String selectQuery = "SELECT * FROM " + IconTable_name;
		 
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
        	
            if(cursor.getCount() > 0) {
            	
            	
	            if (cursor.moveToFirst()) {
		
	                do {
	                	
	                	iconlistclass = new IconListClass();
	                	// IconID is read as an int and stored as text.
	                	iconlistclass.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ICON_ID)));
	                	iconlistclass.name = cursor.getString(cursor.getColumnIndex(KEY_ICON_NAME));
	        			iconname.add(iconlistclass);
	                } while (cursor.moveToNext());
	            }
            } else {
            	
            	Log.e("Cursor ::","Cursor null...");
            }
            cursor.close();
        }

        return iconname;
	}
	
	//Function for get data of expirytable...
		public List getupdateAllEventsList() {

			// Reads the whole main table but copies only the ID and the columns from name to
			// Debit. The background, icon, price, quantity, contact and manufacture-date fields
			// are not set here.
			List<EventListClass> eventname = new ArrayList<EventListClass>();
			String selectQuery = "SELECT * FROM " + Table_name;
			 
	        SQLiteDatabase db = this.getReadableDatabase();
	        
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor != null) {
	        	
	            if(cursor.getCount() > 0) {
	            	
	            	
		            if (cursor.moveToFirst()) {
			
		                do {
		                	
		                	events_data = new EventListClass();
		        			events_data.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID)));
		        			events_data.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
		        			events_data.Address = cursor.getString(cursor.getColumnIndex(KEY_Address));
		        			events_data.Currency = cursor.getString(cursor.getColumnIndex(KEY_Currency));
		        			events_data.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
		        			events_data.Remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
		        			events_data.Amount = cursor.getString(cursor.getColumnIndex(KEY_AMOUNT));
		        			events_data.Credit = cursor.getString(cursor.getColumnIndex(KEY_CREDIT));
		        			events_data.Debit = cursor.getString(cursor.getColumnIndex(KEY_DEBIT));
		        			eventname.add(events_data);
		                } while (cursor.moveToNext());
		            }
	            }else {
	            	
	            	Log.e("Cursor ::","Cursor null...");
	            }
	            cursor.close();
	        }

	        return eventname;
		}
		
		/**
		 * Returns true when cdtable holds at least one row with the given name, and false when
		 * it holds none. If the query itself throws, the result is true.
		 */
		public boolean CheckFavouriteWordExist(String name) {
	        // Starts as true, so every early exit before the count check reports the name as
	        // present.
	        boolean found = true;

	        try {

	            SQLiteDatabase db = this.getReadableDatabase();
	            String selectQuery = "SELECT * FROM " + CDTable_name + " WHERE " + KEY_CD_NAME + "=?";

	            Cursor cursor;
	            try {
	                cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });
	            } catch (Exception e) {
	                // If rawQuery throws, this returns the starting value, true.
	                return found;
	            }

	            if (cursor != null)
	            {
	                try {
	                    // A count of zero gives false and any positive count gives true. For
	                    // example, two stored duplicates of a name give a count of 2 and a result
	                    // of true.
	                    if (cursor.getCount() == 0) {
	                        found = false;
	                    } else {
	                        found = true;
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    // A failure while counting returns the value held at that point, which is
	                    // still true.
	                    return found;
	                }
	                cursor.close();
	            } else {
	                // A null cursor is reported as not found.
	                found = false;
	            }
	        } catch (Exception e) {
	            // Errors such as getReadableDatabase failing land here, leave found at true, and
	            // the method still returns normally.
	            e.printStackTrace();
	        }
	        return found;
	    }
}
