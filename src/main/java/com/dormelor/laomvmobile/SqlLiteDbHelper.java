/*
 * Keeps a local SQLite copy of quiz questions and office locations and turns rows into model
 * objects. The database file is copied from the app's assets into the databases folder when it is
 * missing, through CheckIfDatabaseFileModified or openDataBase; onCreate and onUpgrade are empty,
 * so the tables are expected to come with that file. Sync methods replace a whole table in one
 * transaction and store the given online version in db_version, which GetLocalDatabaseVersion
 * reads back. Each read opens the database, walks a cursor and closes both; location queries leave
 * their rows in stationList, and Get_PracticeTest appends to the test field.
 */
package com.dormelor.laomvmobile;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.QuizQuestion;
import com.dormelor.laomvmobile.model.SqlLiteQuestions;
import com.dormelor.laomvmobile.model.Station;
import com.dormelor.laomvmobile.model.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SqlLiteDbHelper extends SQLiteOpenHelper
{
	/**
	 * Schema version for SQLiteOpenHelper, separate from the data version kept in the db_version
	 * table; onUpgrade is empty, so raising it changes nothing on disk.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "database.sqlite";
	private static final String DB_PATH_SUFFIX = "/databases/";
	/**
	 * Static and overwritten by every constructor call, so the static getDatabasePath and the
	 * asset copy use the context of the most recently built helper; a helper must be constructed
	 * before any file method runs.
	 */
	static Context ctx = null;
	/**
	 * Holds the last value GetLocalDatabaseVersion read; it is left unchanged when no version row
	 * exists.
	 */
	int databaseVersion;
	/**
	 * Get_PracticeTest adds questions to this one object, so questions from repeated calls on the
	 * same helper pile up in it.
	 */
	Test test = new Test();
	/**
	 * Never filled in by this class; the list queries return it only as a non-null sign that rows
	 * were found, while the rows themselves go to stationList.
	 */
	Station station = new Station();
	/**
	 * Null until a location query runs; each of the three queries replaces it with a new list, so
	 * a reference taken earlier no longer sees later results.
	 */
	ArrayList<Station> stationList = null;

	public SqlLiteDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
	}

	/**
	 * Replaces every question with the given list and records the new version; a null list leaves
	 * the table empty but still writes the version.
	 */
	public void UpdateLocalDatabase(List<QuizQuestion> quiz, int onlineDatabaseVersion)
	{
		//Updates the Database with the new information from the online server

		SQLiteDatabase db = this.getReadableDatabase();

		// One transaction: a failed insert, or a stop partway, keeps the old rows and version, so
		// the next start syncs again.
		db.beginTransaction();
		try
		{
			// Written first but inside the transaction, so the version only changes if all the
			// inserts below succeed too.
			db.execSQL("UPDATE db_version SET DBVersion = '" + onlineDatabaseVersion + "' WHERE Rec_ID = 1");

			// The table is wiped, not merged: rows missing from the new list disappear.
			db.execSQL("DELETE FROM questions");

			if(quiz != null)
			{
				for (int i = 0; quiz.size() > i; i++)
				{
					// Every value is bound as text through String.valueOf, so a null field is
					// stored as the four-letter text "null" rather than SQL NULL.
					db.execSQL("INSERT INTO questions (Que_id, Rec_id, Question, OptionA, OptionB, OptionC, OptionD, RightAns, quiz_level, GraphicBase64) VALUES (?,?,?,?,?,?,?,?,?,?)", new Object[]{String.valueOf(quiz.get(i).getQueID()), String.valueOf(quiz.get(i).getRecID()), String.valueOf(quiz.get(i).getQuestion()), String.valueOf(quiz.get(i).getOptionA()), String.valueOf(quiz.get(i).getOptionB()), String.valueOf(quiz.get(i).getOptionC()), String.valueOf(quiz.get(i).getOptionD()), String.valueOf(quiz.get(i).getRightAns()), String.valueOf(quiz.get(i).getQuiz_level()), String.valueOf(quiz.get(i).getGraphicBase64())});
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		db.close();
	}
	/**
	 * Same replace-all pattern as UpdateLocalDatabase, applied to the location table.
	 */
	public void UpdateLocalDatabaseLocation(List<Station> stations, int onlineDatabaseVersion)
	{
		//Updates the Database with the new information from the online server

		SQLiteDatabase db = this.getReadableDatabase();

		// One transaction: a failed insert, or a stop partway, keeps the old rows and version, so
		// the next start syncs again.
		db.beginTransaction();
		try
		{
			db.execSQL("UPDATE db_version SET DBVersion = '" + onlineDatabaseVersion + "' WHERE Rec_ID = 1");

			db.execSQL("DELETE FROM omv_locations");

			if(stations != null)
			{
				for (int i = 0; stations.size() > i; i++)
				{
					// The readers below fetch columns by position in the table (name at 2, lat at
					// 7), not in the order listed here, so they depend on the table's own column
					// order.
					db.execSQL("INSERT INTO omv_locations (locationID, omvType, lat, lng, name, URL, address, hours, phone, fax, omvServices, parish) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{String.valueOf(stations.get(i).getStationID()), String.valueOf(stations.get(i).getsubType()), String.valueOf(stations.get(i).getLat()), String.valueOf(stations.get(i).getLng()), String.valueOf(stations.get(i).getName()), String.valueOf(stations.get(i).getURL()), String.valueOf(stations.get(i).getaddress()), String.valueOf(stations.get(i).gethours()), String.valueOf(stations.get(i).getPhone()), String.valueOf(stations.get(i).getFax()), String.valueOf(stations.get(i).getServices()), String.valueOf(stations.get(i).getParish())});
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Returns 0 when no version row exists; otherwise the stored value, which SQLite converts to
	 * int, so a stored '5' gives 5.
	 */
	public int GetLocalDatabaseVersion()
	{
		int i = 0;
		//Gets the Database Version of the local database
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT DBVersion FROM db_version WHERE Rec_ID = '1'", null);

		if(cursor != null && cursor.moveToFirst())
		{
			databaseVersion = cursor.getInt(0);
			cursor.moveToFirst();

			cursor.close();

			db.close();
			i = databaseVersion;
		}
		else
		{
			cursor.close();
			db.close();
		}

		return i;
	}

	/**
	 * Holds the results of the most recent location query; null before any query has run.
	 */
	public ArrayList<Station> getStationList()
	{
		return stationList;
	}

	/**
	 * Looks up one location by exact ID and returns a new Station built from the first match, or
	 * null when none matches. stationList is reset to an empty list here and not filled.
	 */
	public Station Get_LocationDetails(String locationID)
	{

		Station station = null;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM omv_locations WHERE locationID = ?", new String[]{String.valueOf(locationID)});

		stationList = new ArrayList<>();
		Log.v("Count: ",String.valueOf(cursor.getCount()));
		if(cursor != null && cursor.moveToFirst())
		{
			station = new Station();

			station.setAreWaitTimesAvailable(false);
			station.setStationID(cursor.getString(0));
			// Case-sensitive exact match: "OMV" marks the station as DMV, while "omv" or any other
			// type does not.
			if (cursor.getString(1).equals("OMV"))
			{
				station.setIsDMV(true);
			}
			else
			{
				station.setIsDMV(false);
			}
			station.setsubType(cursor.getString(1));
			station.setName(cursor.getString(2));
			station.setaddress(cursor.getString(3));
			station.setPhone(cursor.getString(4));
			station.setFax(cursor.getString(5));
			station.sethours(cursor.getString(6));
			// Lat and lng were stored as text; the cursor converts them to double when read.
			station.setLat(cursor.getDouble(7));
			station.setLng(cursor.getDouble(8));
			station.setURL(cursor.getString(9));
			station.setServices(cursor.getString(10));
			station.setParish(cursor.getString(11));
			cursor.moveToFirst();
			cursor.close();

			db.close();
		}
		else
		{
			cursor.close();
			db.close();
		}

		return station;
	}


	/**
	 * Matches IDs containing the search text: "12" finds "120" and "312". LIKE in SQLite ignores
	 * ASCII case, and % or _ in the search act as wildcards. Every match is added to stationList.
	 */
	public Station Get_StationDetailsSearch(String search)
	{

		Station station = null;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM omv_locations WHERE locationID LIKE ?", new String[]{"%" + search + "%"});

		stationList = new ArrayList<>();
		Log.v("Count: ",String.valueOf(cursor.getCount()));
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				Station foundStation = new Station();

				foundStation.setAreWaitTimesAvailable(false);
				foundStation.setStationID(cursor.getString(0));
				if (cursor.getString(1).equals("OMV"))
				{
					foundStation.setIsDMV(true);
				}
				else
				{
					foundStation.setIsDMV(false);
				}
				foundStation.setsubType(cursor.getString(1));
				foundStation.setName(cursor.getString(2));
				foundStation.setaddress(cursor.getString(3));
				foundStation.setPhone(cursor.getString(4));
				foundStation.setFax(cursor.getString(5));
				foundStation.sethours(cursor.getString(6));
				foundStation.setLat(cursor.getDouble(7));
				foundStation.setLng(cursor.getDouble(8));
				foundStation.setURL(cursor.getString(9));
				foundStation.setServices(cursor.getString(10));
				foundStation.setParish(cursor.getString(11));
				this.stationList.add(foundStation);
			}while(cursor.moveToNext());

			cursor.moveToFirst();
			cursor.close();

			db.close();
			// The returned value is the unfilled station field, only signalling that matches
			// exist; callers read the matches through getStationList.
			station = this.station;
		}
		else
		{
			cursor.close();
			db.close();
		}

		return station;
	}

	/**
	 * Loads every location into stationList; the return value is null for an empty table and the
	 * station field otherwise.
	 */
	public Station Get_StationDetails()
	{

		Station station = null;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM omv_locations",null);

		stationList = new ArrayList<>();
		Log.v("Count: ",String.valueOf(cursor.getCount()));
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				Station foundStation = new Station();

				foundStation.setAreWaitTimesAvailable(false);
				foundStation.setStationID(cursor.getString(0));

				if (cursor.getString(1).equals("OMV"))
				{
					foundStation.setIsDMV(true);
				}
				else
				{
					foundStation.setIsDMV(false);
				}
				foundStation.setsubType(cursor.getString(1));
				foundStation.setName(cursor.getString(2));
				foundStation.setaddress(cursor.getString(3));
				foundStation.setPhone(cursor.getString(4));
				foundStation.setFax(cursor.getString(5));
				foundStation.sethours(cursor.getString(6));
				foundStation.setLat(cursor.getDouble(7));
				foundStation.setLng(cursor.getDouble(8));
				foundStation.setURL(cursor.getString(9));
				foundStation.setServices(cursor.getString(10));
				foundStation.setParish(cursor.getString(11));
				this.stationList.add(foundStation);
			}while(cursor.moveToNext());

			cursor.moveToFirst();
			cursor.close();

			db.close();
			station = this.station;
		}
		else
		{
			cursor.close();
			db.close();
		}

		return station;
	}


	/**
	 * Returns the stored Base64 text of the first question with this Rec_ID, unchanged, including
	 * the text "null" when the sync stored a null graphic.
	 */
	public String GetImageByQuestion(int RecID)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor2 = db.rawQuery("SELECT * FROM questions WHERE Rec_ID = " + RecID, null);
		cursor2.moveToFirst();
		String image = cursor2.getString(10);
		cursor2.moveToFirst();
		cursor2.close();

		db.close();

		return image;
	}

	/**
	 * Builds a practice test of up to 25 random questions at the given level, shuffling each
	 * question's choices and recording where the right one lands. Returns null when the level has
	 * no questions.
	 */
	public Test Get_PracticeTest(int testSelection)
	{

		SQLiteDatabase db = this.getReadableDatabase();

		//Used to temporarily track the number of items in the query
		Cursor cursor2 = db.rawQuery("SELECT * FROM questions WHERE quiz_level = '" + testSelection + "'",null);
		// This count is only used for the log line; it plays no part in choosing questions.
		int count = cursor2.getCount();
		cursor2.moveToFirst();
		cursor2.close();

		// Random ordering gives a new selection on each call; a level with fewer than 25 questions
		// returns all of them.
		Cursor cursor = db.rawQuery("SELECT * FROM questions WHERE quiz_level = '"+testSelection+"' ORDER BY Random() LIMIT 25", null);
		List<SqlLiteQuestions> questionList = new ArrayList<SqlLiteQuestions>();
		Log.v("Count: ",String.valueOf(count));
		if(cursor != null && cursor.moveToFirst())
		{
			/*Example cursor (in the database):
			0 - ID
			1 - Question ID (reqID)
			2 - Question
			3 - A
			4 - B
			5 - C
			6 - D
			*/
			do
			{
				SqlLiteQuestions selectedQuestion = new SqlLiteQuestions();

				Question que = new Question();
				que.setReqID(cursor.getInt(1));
				que.setQuestion(cursor.getString(2));
				String answerValue = null;
				// RightAns holds a letter, mapped to the text of option columns 3 to 6; any other
				// letter leaves answerValue null, so no choice matches and no correct index is
				// set.
				switch(cursor.getString(7))
				{
					case "A":
						answerValue = cursor.getString(3);
						break;
					case "B":
						answerValue = cursor.getString(4);
						break;
					case "C":
						answerValue = cursor.getString(5);
						break;
					case "D":
						answerValue = cursor.getString(6);
						break;
				}
				// numCount is the last option column to use: 6 keeps A–D, 5 drops D, 4 drops C and
				// D. The C check runs last, so an empty C gives 4 even when D has text.
				int numCount = 6;
				if(cursor.getString(6) == null || cursor.getString(6).isEmpty())
				{
					numCount = 5;
				}
				if(cursor.getString(5) == null || cursor.getString(5).isEmpty())
				{
					numCount = 4;
				}
				// The option columns are shuffled to set the display order: with numCount 5,
				// [3,4,5] might become [5,3,4], listing C, A, B.
				ArrayList<Integer> number = new ArrayList<Integer>();
				for(int i = 3; i <= numCount; i++)
				{
					number.add(i);
				}
				Collections.shuffle(number);
				// Counts the choices actually added, so the checks below only read list positions
				// that exist.
				int counter = 0;
				if(cursor.getString(number.get(0)).isEmpty() && cursor.getString(number.get(0)).equals(null))
				{
					//do nothing
				}
				else
				{
					que.addAnswerToList(cursor.getString(number.get(0)));
					counter++;
				}
				if(cursor.getString(number.get(1
				)).isEmpty() && cursor.getString(number.get(1)).equals(null))
				{
					//do nothing
				}
				else
				{
					que.addAnswerToList(cursor.getString(number.get(1)));
					counter++;
				}
				if(numCount > 4)
				{
					if(cursor.getString(number.get(2)).isEmpty() || cursor.getString(number.get(2)) == null)
					{
						//do nothing
					}
					else
					{
						que.addAnswerToList(cursor.getString(number.get(2)));
						counter++;
					}
				}
				if(numCount == 6)
				{
					if(cursor.getString(number.get(3)).isEmpty() || cursor.getString(number.get(3)) == null)
					{
						//do nothing
					}
					else
					{
						que.addAnswerToList(cursor.getString(number.get(3)));
						counter++;
					}
				}
				// Each listed choice is compared with the right answer's text; if two choices have
				// the same text, the later position wins because the checks run in order.
				if(que.getAnswerList().get(0).equals(answerValue))
				{
					que.setCorrectAnswer(0);
				}
				if(que.getAnswerList().get(1).equals(answerValue))
				{
					que.setCorrectAnswer(1);
				}
				if(counter > 2)
				{
					if (que.getAnswerList().get(2).equals(answerValue))
					{
						que.setCorrectAnswer(2);
					}
				}
				if(counter > 3)
				{
					if(que.getAnswerList().get(3).equals(answerValue))
					{
						que.setCorrectAnswer(3);
					}
				}

				// A stored image is decoded from Base64, recompressed as JPEG at quality 20 and
				// encoded again, so each question carries a smaller string.
				if (cursor.getString(10) != null && !cursor.getString(10).equals("")){
					byte[] encodeByte = Base64.decode(cursor.getString(10).getBytes(), Base64.DEFAULT);
					Bitmap image = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					image = BitmapFactory
							.decodeByteArray(encodeByte, 0, encodeByte.length,options);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Text that is no image, such as "null" from a sync, decodes to no bitmap and
					// leaves the picture empty.
					if (image != null)
					{
						image.compress(Bitmap.CompressFormat.JPEG, 20, baos);
					}
					byte[] b = baos.toByteArray();

					// Call Garbage Collector
					System.gc();
					String image_str = Base64.encodeToString(b, Base64.DEFAULT);
					que.setImage(image_str);
				}
				else
				{
					que.setImage(null);
				}

				// Every question goes into the shared test field, which is marked as a practice
				// test.
				this.test.setIsPractice(true);
				this.test.addQuestionToList(que);
			}while (cursor.moveToNext());
			cursor.moveToFirst();
			cursor.close();

			db.close();
		}
		else
		{
			cursor.close();
			db.close();
			return null;
		}

		return test;
	}

	/**
	 * Copies the bundled database.sqlite over the file at dataDir/databases, in 1 KB chunks,
	 * replacing any file already there.
	 */
	public void CopyDataBaseFromAsset() throws IOException
	{

		InputStream myInput = ctx.getAssets().open(DATABASE_NAME);

		// Path to the just created empty db
		String outFileName = getDatabasePath();

		// FileOutputStream cannot create folders, so the databases folder has to exist before the
		// copy opens its file.
		File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
		if (!f.exists())
		{
			f.mkdir();
		}

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Copies the bundled file when none exists and logs the file's last-modified time. isModified
	 * is never changed, so the result is always false.
	 */
	public boolean CheckIfDatabaseFileModified()
	{
		boolean isModified = false;
		File dbFile = ctx.getDatabasePath(DATABASE_NAME);
		if(!dbFile.exists())
		{
			try
			{
				CopyDataBaseFromAsset();
			}
			catch (IOException e)
			{
				// A failed copy is rethrown unchecked, so callers do not have to catch
				// IOException.
				throw new RuntimeException("Error creating source database", e);
			}

		}

		if(dbFile.exists())
		{
			Date fileDate = new Date(dbFile.lastModified());
			Log.v("Database Modified: ", String.valueOf(fileDate));
		}


		return isModified;
	}


	// getting database path
	private static String getDatabasePath()
	{
		// Built by hand from dataDir, while the existence checks use ctx.getDatabasePath; on the
		// usual layout both name the same file.
		return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
				+ DATABASE_NAME;
	}

	/**
	 * Makes sure the file exists, then opens it directly rather than through the helper, so the
	 * caller owns the returned database and must close it. NO_LOCALIZED_COLLATORS skips setting up
	 * locale collation.
	 */
	public SQLiteDatabase openDataBase() throws SQLException
	{
		File dbFile = ctx.getDatabasePath(DATABASE_NAME);
		if (!dbFile.exists())
		{
			try
			{
				CopyDataBaseFromAsset();
				System.out.println("Copying sucess from Assets folder");
			}
			catch (IOException e)
			{
				throw new RuntimeException("Error creating source database", e);
			}

		}

		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS
						| SQLiteDatabase.CREATE_IF_NECESSARY);
	}


	/**
	 * Left empty: the tables come from the copied asset file, not from here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
