package com.dormelor.laomvmobile.json;

/**
 * Holds the listener of a branch download; nothing in this version runs one.
 */
public class BranchJSONAsyncTask
{
    public interface BranchListener
    {
        void branchComplete(String stationURL, boolean areWaitTimesAvailable);

        void downloadFailed();
    }
}
