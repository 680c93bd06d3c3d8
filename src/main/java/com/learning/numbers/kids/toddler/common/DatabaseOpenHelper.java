/*
 * Stores game data in a SQLite database with two tables: scores, holding a score, elapsed time
 * text, difficulty level and try count per row, and numbers, holding a string, drawable and raw
 * sound resource id per row. When the database file is first created, onCreate builds both tables
 * and seeds the numbers table from Animal objects; on any version change onUpgrade drops both
 * tables and runs onCreate again. insertScore, deleteScores and listrowcount open and close the
 * connection themselves, while getAllScores reads through whatever handle the database field
 * already holds. getAllAnimalList reads every numbers row back into an Animal list.
 */
package com.learning.numbers.kids.toddler.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.learning.numbers.kids.toddler.R;

import java.util.ArrayList;
import java.util.List;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	// The index (key) column name for use in where clauses.
	private static final String _ID = "_id";

	// Scores table column names
	private static final String SCORE = "score";
	private static final String ELAPSED_TIME = "elapsed_time";
	private static final String DIFFICULTY_LEVEL = "difficulty_level";
	private static final String TRIES = "tries";
	private static final String TABLE_SCORES = "scores";

	// Table column names
	private static final String NUMBER_ID = "number_id";
	/**
	 * These columns hold resource ids as integers; getAllAnimalList reads them back by position 1
	 * to 3, so their order in the CREATE statement must stay number_name, images, sounds.
	 */
	private static final String NUMBER_NAME = "number_name";
	private static final String IMAGES = "images";
	private static final String SOUNDS = "sounds";
	private static final String TABLE_NUMBERS = "numbers";

	// Open database
	private SQLiteDatabase database;
	// Database info
	private static final String DATABASE_NAME = "learningNumbers";
	/**
	 * Changing this number makes the framework call onUpgrade on an existing database, which drops
	 * both tables, so stored scores are lost and the numbers table is seeded again.
	 */
	private static final int DATABASE_VERSION = 3;

	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// addAnimals inserts through this field rather than through db, so it has to point at the
		// database being created before add_Animals runs.
		database = db;
		// SQL statements to create the tables
		String CREATE_SCORES_TABLE = "CREATE TABLE " + TABLE_SCORES + "(" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SCORE
				+ " INTEGER not null," + ELAPSED_TIME + " TEXT    not null,"
				+ DIFFICULTY_LEVEL + " INTEGER not null," + TRIES
				+ " INTEGER not null )";
		// number_id is the first column, which is why getAllAnimalList reads the row id at cursor
		// index 0.
		String CREATE_NUMBERS_TABLE = "CREATE TABLE " + TABLE_NUMBERS + "("
				+ NUMBER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NUMBER_NAME
				+ " INTEGER not null ," + IMAGES + " INTEGER not null ,"
				+ SOUNDS + " INTEGER not null  )";
		// create tables
		db.execSQL(CREATE_SCORES_TABLE);
		db.execSQL(CREATE_NUMBERS_TABLE);
		// Runs only when the tables are first built or rebuilt by onUpgrade, so later opens do not
		// add the seed rows a second time.
		add_Animals();
	}

	// Adding the entries used by the number game
	private void add_Animals() {
		// Each call inserts one row, and number_id values follow this order. The eight groups
		// reuse the same string and sound ids and differ only in drawable; the a and c groups run
		// 00 to 10, the f group runs 00 to 09 and the rest run 01 to 10, giving 82 rows.
		addAnimals(new Animal(R.string.number_00, R.drawable.number_a00, R.raw.number_00));

		addAnimals(new Animal(R.string.number_01, R.drawable.number_a01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_a02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_a03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_a04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_a05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_a06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_a07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_a08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_a09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_a10, R.raw.number_10));
		// ********************************************
		
		addAnimals(new Animal(R.string.number_01, R.drawable.number_b01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_b02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_b03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_b04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_b05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_b06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_b07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_b08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_b09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_b10, R.raw.number_10));
		
	    // **********************************************
		
		addAnimals(new Animal(R.string.number_00, R.drawable.number_c00, R.raw.number_00));

		addAnimals(new Animal(R.string.number_01, R.drawable.number_c01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_c02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_c03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_c04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_c05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_c06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_c07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_c08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_c09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_c10, R.raw.number_10));
		// ************************************************
		
		addAnimals(new Animal(R.string.number_01, R.drawable.number_d01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_d02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_d03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_d04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_d05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_d06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_d07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_d08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_d09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_d10, R.raw.number_10));

		// ***************************************************
		
		addAnimals(new Animal(R.string.number_01, R.drawable.number_e01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_e02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_e03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_e04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_e05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_e06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_e07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_e08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_e09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_e10, R.raw.number_10));
		
		// *******************************************
		
		addAnimals(new Animal(R.string.number_00, R.drawable.number_f00, R.raw.number_00));

		addAnimals(new Animal(R.string.number_01, R.drawable.number_f01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_f02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_f03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_f04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_f05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_f06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_f07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_f08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_f09, R.raw.number_09));
		
		// *******************************************************

		// **********************************************
		
		addAnimals(new Animal(R.string.number_01, R.drawable.number_g01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_g02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_g03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_g04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_g05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_g06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_g07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_g08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_g09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_g10, R.raw.number_10));
		
		// *********************************************
		
		addAnimals(new Animal(R.string.number_01, R.drawable.number_h01, R.raw.number_01));

		addAnimals(new Animal(R.string.number_02, R.drawable.number_h02, R.raw.number_02));

		addAnimals(new Animal(R.string.number_03, R.drawable.number_h03, R.raw.number_03));

		addAnimals(new Animal(R.string.number_04, R.drawable.number_h04, R.raw.number_04));

		addAnimals(new Animal(R.string.number_05, R.drawable.number_h05, R.raw.number_05));

		addAnimals(new Animal(R.string.number_06, R.drawable.number_h06, R.raw.number_06));

		addAnimals(new Animal(R.string.number_07, R.drawable.number_h07, R.raw.number_07));

		addAnimals(new Animal(R.string.number_08, R.drawable.number_h08, R.raw.number_08));

		addAnimals(new Animal(R.string.number_09, R.drawable.number_h09, R.raw.number_09));

		addAnimals(new Animal(R.string.number_10, R.drawable.number_h10, R.raw.number_10));

	}

	/**
	 * Both version numbers are ignored: any change throws away all scores and rebuilds the seeded
	 * numbers table through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delete old tables...
		db.execSQL("DROP TABLE IF EXISTS scores");
		db.execSQL("DROP TABLE IF EXISTS numbers");
		// Create a new database...
		onCreate(db);
	}

	/**
	 * Puts a writable handle in the field that the score methods and listrowcount use, replacing
	 * whatever handle it held before.
	 */
	public void open() throws SQLException {
		database = this.getWritableDatabase();
	}

	@Override
	public void close() {
		// The check covers a close before any open or read has set the field.
		if (database != null)
			database.close();
	}

	// CRUD OPERATIONS for high scores table
	public void insertScore(int score, String elapsedTime, int diffLevel,
			int tries) {
		// Example: insertScore(120, "01:30", 2, 5) adds one row with score 120, elapsed_time
		// "01:30", difficulty_level 2 and tries 5. The connection is opened just for this insert
		// and closed after it.
		ContentValues values = new ContentValues();
		values.put(DatabaseOpenHelper.SCORE, score);
		values.put(DatabaseOpenHelper.ELAPSED_TIME, elapsedTime);
		values.put(DatabaseOpenHelper.DIFFICULTY_LEVEL, diffLevel);
		values.put(DatabaseOpenHelper.TRIES, tries);
		open();
		database.insert(TABLE_SCORES, null, values);
		close();
	}

	public void deleteScores(int diffLevel) {
		open();
		// Removes every score of one level only; diffLevel 2 gives the where clause
		// difficulty_level=2 and leaves rows of other levels in place.
		database.delete(TABLE_SCORES, DatabaseOpenHelper.DIFFICULTY_LEVEL
				+ "=" + diffLevel, null);
		close();
	}

	public Cursor getAllScores(int diffLevel) throws SQLException {
		String[] columns = { DatabaseOpenHelper._ID, DatabaseOpenHelper.SCORE,
				DatabaseOpenHelper.ELAPSED_TIME,
				DatabaseOpenHelper.DIFFICULTY_LEVEL, DatabaseOpenHelper.TRIES };
		String where = DatabaseOpenHelper.DIFFICULTY_LEVEL + "=" + diffLevel;
		// The field handle is used without calling open(), so the caller must call open() first
		// and keep the handle open until it has read the cursor. Rows come back highest score
		// first, limited to the one difficulty level.
		Cursor c = database.query(TABLE_SCORES, columns, where, null, null,
				null, SCORE + " DESC");
		return c;
	}

	// CRUD OPERATIONS for symbols & numbers table
	/**
	 * Adding animals
	 * */
	private void addAnimals(Animal animals) {
		// Called only during seeding, where the field holds the database being created; number_id
		// is left out so SQLite assigns it.
		ContentValues values = new ContentValues();
		values.put(NUMBER_NAME, animals.getAnimalName()); // animals name
		values.put(IMAGES, animals.getImages()); // image
		values.put(SOUNDS, animals.getSounds()); // sound
		// Inserting Row
		database.insert(TABLE_NUMBERS, null, values);

	}

	/**
	 * Getting All animals
	 * */
	public List<Animal> getAllAnimalList() {
		List<Animal> animalList = new ArrayList<Animal>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NUMBERS;

		// Replaces the field with a readable handle that this method does not close, so a later
		// getAllScores reads through it until open() or close() changes it.
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Animal animals = new Animal();
				animals.setAnimal_ID(cursor.getInt(0)); // table row id
				animals.setAnimalName(cursor.getInt(1)); // animal name
				animals.setImages(cursor.getInt(2)); // Image
				animals.setSounds(cursor.getInt(3)); // Sound
				// Adding animal to list
				animalList.add(animals);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return animal list
		return animalList;
	}

	/**
	 * Counts rows by fetching the whole numbers table and taking the cursor size, then closes the
	 * handle; after the full seed this returns 82.
	 */
	public int listrowcount() {
		this.open();
		String selectQuery = "SELECT  * FROM " + TABLE_NUMBERS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		close();
		return count;
	}
}
