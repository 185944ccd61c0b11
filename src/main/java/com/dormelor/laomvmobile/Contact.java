package com.dormelor.laomvmobile;

/**
 * Created by QuestionActivity and not used further.
 */
public class Contact
{
}
