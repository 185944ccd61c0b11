/*
 * Fetches the text body of a URL with an HTTP GET on a background thread and keeps the result in
 * mData. execute hands mRawUrl to a DownloadRawData task. doInBackground reads the response line
 * by line, and onPostExecute stores the result on the main thread and logs whether it arrived.
 * getmData returns null until that task has finished, and also after any failure.
 */
package com.dormelor.laomvmobile;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class QuizQuestionService {

    private String LOG_TAG = QuizQuestionService.class.getSimpleName();

    private String mRawUrl;
    private String mData;

    public String getmData() {
        return mData;
    }

    public void setmRawUrl(String mRawUrl) {
        this.mRawUrl = mRawUrl;
    }

    public QuizQuestionService() {
    }

    public QuizQuestionService(String mRawUrl) {
        this.mRawUrl = mRawUrl;
    }




    public void execute(){
        DownloadRawData downloadRawData = new DownloadRawData();
        // mRawUrl must be set through the constructor or setmRawUrl first. A null URL makes new
        // URL throw MalformedURLException, an IOException subclass, so the result is null.
        downloadRawData.execute(mRawUrl);
    }



    public class DownloadRawData extends AsyncTask<String,Void,String >{

        @Override
        protected void onPostExecute(String webData) {
            mData=webData;

            if (mData==null){
                if(mRawUrl==null){
                    Log.v("QuizQuestionService :","NOT_INITIALISED");
                }else {
                    Log.v("QuizQuestionService :","FAILED_OR_EMPTY");
                }

                return;

            }else {
                Log.v("QuizQuestionService :","OK");
            }
            }

        @Override
        protected String doInBackground(String... Params) {
            if(Params==null) return null;

            HttpURLConnection urlConnection = null;
            BufferedReader buffReader = null;

            try {
                URL url = new URL(Params[0]);

                //create a connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                //create input stream
                InputStream iStream = urlConnection.getInputStream();
                if(iStream==null) return null;

                //create buffer
                StringBuffer strBuffer = new StringBuffer();

                //create buffer reader
                buffReader = new BufferedReader(new InputStreamReader(iStream));

                //read until no data is left
                String line;
                while ((line=buffReader.readLine() ) != null){
                    // Every line gets a newline appended, so a non-empty result always ends with
                    // "\n".
                    strBuffer.append(line+"\n");
                }

                return  strBuffer.toString();

            }catch (IOException ex){
                Log.e(LOG_TAG,"Error",ex);
                return null;
            }finally{
                // The finally block runs on every path, so the connection is disconnected and the
                // reader closed whether the method returns data, null or fails.
                if(urlConnection != null)
                    urlConnection.disconnect();
                if (buffReader != null)
                    try {
                        buffReader.close();
                    } catch (IOException ex) {
                        Log.e(LOG_TAG,"Error closing stream",ex);
                    }

            }

        }

    }

}
