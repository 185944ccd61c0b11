/*
 * Holds a single database version number behind a getter and setter, starting at 0 until set.
 */
package com.dormelor.laomvmobile.model;

/**
 * The Object representing the database version.
 *
 */
public class OnlineDatabaseVersion
{
    int databaseVersion = 0;

    public OnlineDatabaseVersion()
    {}

    public int getDatabaseVersion()
    {
        return databaseVersion;
    }

    public void setDatabaseVersion(int databaseVers)
    {
        databaseVersion = databaseVers;
    }
}
