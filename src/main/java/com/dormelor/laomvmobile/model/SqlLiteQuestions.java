package com.dormelor.laomvmobile.model;

/**
 * Created for each question row that SqlLiteDbHelper reads and not used further.
 */
public class SqlLiteQuestions
{
}
