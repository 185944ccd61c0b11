/*
 * Downloads three JSON arrays from fixed web API URLs: quiz questions, a database version number
 * and station locations. It turns them into a QuizQuestion list, an int and a Station list. The
 * constructor fills the three URL fields and creates empty lists. execute() then starts one
 * DownloadRawData subclass per URL. Each subclass's onPostExecute calls its matching processResult
 * method, and all three methods parse the same getmData() value from the QuizQuestionService base.
 * Each parser therefore relies on that value holding its own response when it runs. The getters
 * return empty lists or 0 until the matching download has been parsed, and the three tasks have no
 * fixed order of completion.
 */
package com.dormelor.laomvmobile;

import android.content.Context;
import android.util.Log;

import com.dormelor.laomvmobile.model.OnlineDatabaseVersion;
import com.dormelor.laomvmobile.model.QuizQuestion;
import com.dormelor.laomvmobile.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopulateLocalDatabase extends QuizQuestionService {
    private String LOG_TAG = PopulateLocalDatabase.class.getSimpleName();
    private List<QuizQuestion> mProduct; //MAKE LIST FOR QuizQuestion Model
    static Context ctx;
    /**
     * Holds the DBVersion from the last parsed version response. It is 0 until processResult2
     * succeeds.
     */
    private int oDatabaseVersion;
    private List<Station> stationList;
    /**
     * The URL to access the quiz questions
     */
    private String mDestinationUri;
    /**
     * The URL to access the Database Version
     */
    private String mDBOnlineVersionUri;
    /**
     * The URL to access the station locations
     */

    private String mDBOnlineLocationUri;

    public PopulateLocalDatabase(String SearchCriteria) {
        // The base is built with no URL. execute() gives it the questions URL through setmRawUrl
        // before any download starts.
        super(null);
        createAndUpdateUri(SearchCriteria);
        createAndUpdateUri2();
        locationURL();
        // Both lists are created here, so the getters never return null, only an empty list before
        // the parsing runs.
        mProduct = new ArrayList<QuizQuestion>();
        stationList = new ArrayList<Station>();

    }

    @Override
    public void execute() {
        //the base service's raw URL is set to the questions URL
        super.setmRawUrl(mDestinationUri);

        DownloadJsonData downloadRawData = new DownloadJsonData();
        Log.v(LOG_TAG, "Build URI = " + mDestinationUri);
        // The argument passed to execute is not what gets fetched, because each subclass's
        // doInBackground replaces it with its own URL field.
        downloadRawData.execute(mDestinationUri);

        DownloadJsonData2 downloadRawData2 = new DownloadJsonData2();
        Log.v(LOG_TAG, "Build URI2 = " + mDBOnlineVersionUri);
        downloadRawData2.execute(mDBOnlineVersionUri);

        DownloadJsonData3 downloadRawData3 = new DownloadJsonData3();
        Log.v(LOG_TAG, "Build URI3 = " + mDBOnlineLocationUri);
        downloadRawData3.execute(mDBOnlineLocationUri);
    }

    public boolean locationURL() {

        mDBOnlineLocationUri = "https://quiz-api.example/mobilewebapi/api/OmvLocations/GetOmvLocations";
        // The field has just been set to a non-null literal, so this always returns true. The
        // constructor ignores the result.
        return (mDBOnlineLocationUri != null) ? true : false;
    }

    //main method to create Uri
    public boolean createAndUpdateUri(String searchCriteria) {

        //insert API Name
        mDestinationUri = "https://quiz-api.example/mobilewebapi/api/LADriversTest/GetQuizQuestionsAll";
        return (mDestinationUri != null) ? true : false;

    }
    //BUILDS THE DATABASE VERSION URL

    public boolean createAndUpdateUri2() {
        //insert API Name
        mDBOnlineVersionUri = "https://quiz-api.example/mobilewebapi/api/LADriversTest/GetQuizDBversion";
        return (mDBOnlineVersionUri != null) ? true : false;

    }

    //PROCESSES THE DATABASE VERSION DOWNLOADED BY DownloadJsonData2
    public void processResult2() {
        try {
            // The response must be a top-level JSON array. If it holds several objects, the last
            // one wins: for [{"DBVersion":3},{"DBVersion":5}], oDatabaseVersion ends at 5.
            JSONArray resultsArray = new JSONArray(getmData());
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject jsonProduct = resultsArray.getJSONObject(i);
                OnlineDatabaseVersion dbVersion = new OnlineDatabaseVersion();
                dbVersion.setDatabaseVersion(jsonProduct.getInt("DBVersion"));
                oDatabaseVersion = jsonProduct.getInt("DBVersion");

            }


        } catch (JSONException jsone) {
            // Malformed JSON or a missing "DBVersion" key is only logged. oDatabaseVersion then
            // keeps its earlier value, which is 0 if nothing was parsed before.
            jsone.printStackTrace();
            Log.e(LOG_TAG, "Error processing Json data");

        }
    }

    /**
     * Process the results of getting the station locations
     */
    public void processResult3() {
        try {
            JSONArray resultsArray = new JSONArray(getmData());
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject jsonProduct = resultsArray.getJSONObject(i);
                Station station= new Station();

                // Every station parsed here starts with wait times marked unavailable.
                station.setAreWaitTimesAvailable(false);
                station.setStationID(jsonProduct.getString("LocationID"));

                // Only an exact "OMV" type counts as a DMV office, and any other value sets false.
                // The raw type is also stored at setsubType below.
                if (jsonProduct.getString("OmvType").equals("OMV")) {
                    station.setIsDMV(true);
                }else{station.setIsDMV(false);}

                station.setName(jsonProduct.getString("Name"));
                station.setaddress(jsonProduct.getString("Addr"));
                station.setPhone(jsonProduct.getString("Phone"));
                station.setFax(jsonProduct.getString("Fax"));
                station.sethours(jsonProduct.getString("Hrs"));
                // getDouble accepts a number or a numeric string. Any missing key throws
                // JSONException and ends the loop, but stations already added stay in the list.
                station.setLat(jsonProduct.getDouble("Lat"));
                station.setLng(jsonProduct.getDouble("Lng"));
                station.setURL(jsonProduct.getString("URL"));
                station.setServices(jsonProduct.getString("OmvServices"));
                station.setParish(jsonProduct.getString("Parish"));
                station.setsubType(jsonProduct.getString("OmvType"));

                // Stations are appended without clearing, so parsing a second response adds to the
                // stations already held.
                stationList.add(station);



            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
            Log.e(LOG_TAG, "Error processing Json data");

        }


    }
  //GET METHOD DB VERSION
  public int getoDatabaseVersion() {
    return oDatabaseVersion;
  }


    /**
     * Get method for products
     * @return the downloaded quiz questions
     */
    public List<QuizQuestion> getMProduct(){

        return mProduct;

    }

    public List<Station> getMStation(){

        return stationList;

    }

    /**
     * The main JSon Getter method to grab the information from the provider
     */
    public void processResult() {

        try {

            // Same partial-result rule as the station parser: a bad record stops the loop and
            // keeps the questions already added to mProduct.
            JSONArray resultsArray = new JSONArray(getmData());
            for (int i = 0; i < resultsArray.length();i++) {
                JSONObject jsonProduct = resultsArray.getJSONObject(i);
                QuizQuestion quiz = new QuizQuestion();

                quiz.setQueId(jsonProduct.getInt("QueID"));
                quiz.setRecID(jsonProduct.getInt("RecID"));
                quiz.setQuestion(jsonProduct.getString("Question"));
                quiz.setOptionA(jsonProduct.getString("OptionA"));
                quiz.setOptionB(jsonProduct.getString("OptionB"));
                quiz.setOptionC(jsonProduct.getString("OptionC"));
                quiz.setOptionD(jsonProduct.getString("OptionD"));
                quiz.setCorrectAnswer(jsonProduct.getString("RightAns"));
                quiz.setGraphicType(jsonProduct.getString("GraphicContentType"));
                quiz.setQuizLevel(jsonProduct.getInt("QuizLevel"));
                // The image is stored as base64 text and is not decoded here.
                String base64String= jsonProduct.getString("GraphicBase64");
                quiz.setGraphicBase64(base64String);

                mProduct.add(quiz);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error processing Json data");

        }
    }

    /**
     * The main JsonDataDownloader which also references the processResult
     */
    public class DownloadJsonData extends DownloadRawData{

        @Override
        protected void onPostExecute(String webData) {
            super.onPostExecute(webData);
            processResult();
        }

        @Override
        protected String doInBackground(String... params) {
            // The parameters from execute are discarded in favour of the field, so this task
            // always fetches the questions URL.
            String[] par= {mDestinationUri};
            return super.doInBackground(par);
        }
    }

    //DOWNLOAD JSON DATA CLASS THAT GETS THE DATABASE VERSION
    public class DownloadJsonData2 extends DownloadRawData {

        @Override
        protected void onPostExecute(String webData) {
            super.onPostExecute(webData);
            // Parsing runs after super.onPostExecute(webData), so whatever the base does with the
            // response is done before processResult2 reads getmData().
            processResult2();
        }

        @Override
        protected String doInBackground(String... params) {
            String[] par = {mDBOnlineVersionUri};
            return super.doInBackground(par);
        }
    }

    //DOWNLOAD JSON DATA CLASS FOR STATION LOCATIONS
    public class DownloadJsonData3 extends DownloadRawData {

        @Override
        protected void onPostExecute(String webData) {
            super.onPostExecute(webData);
            // Parsing runs after super.onPostExecute(webData), so whatever the base does with the
            // response is done before processResult3 reads getmData().
            processResult3();
        }

        @Override
        protected String doInBackground(String... params) {
            String[] par = {mDBOnlineLocationUri};
            return super.doInBackground(par);
        }
    }
}
