/*
 * Holds one test run: its questions, the user's chosen answers, a count of correct answers, a
 * practice flag and a numeric type. The count can be set outright or moved by one with
 * increaseNumCorrect and decreaseNumCorrect. As a Parcelable, the whole test, including each
 * Question, passes between screens. writeToParcel writes the scalars, then a Bundle of questions,
 * then the answers as a serializable list, and readFromParcel reads them back in that order.
 */
package com.dormelor.laomvmobile.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**
 * The Object representing a test with a list of questions.
 *
 */
public class Test implements Parcelable
{
    int numCorrect;
    ArrayList<Question> questionList;
    ArrayList<Integer> userAnswerList;
    boolean isPractice;
    int testType;
    public Test()
    {
        questionList = new ArrayList<>();
        userAnswerList = new ArrayList<>();
        numCorrect = 0;
        isPractice = false;
        testType = 0;
    }

    public ArrayList<Question> getQuestionList()
    {
        return questionList;
    }

    public void setQuestionList(ArrayList<Question> newQuestionList)
    {
        questionList = newQuestionList;
    }

    public void addQuestionToList(Question newQuestion) { questionList.add(newQuestion);}

    public ArrayList<Integer> getUserAnswerList()
    {
        return userAnswerList;
    }

    public void setUserAnswerList(ArrayList<Integer> newUserAnswerList)
    {
        userAnswerList = newUserAnswerList;
    }

    public void addAnswerToList(Integer newAnswer) { userAnswerList.add(newAnswer);}

    /**
     * List.set only replaces an entry, so index must be below the current size; otherwise it
     * throws IndexOutOfBoundsException.
     */
    public void setAnswerInList(int index, Integer newAnswer) { userAnswerList.set(index, newAnswer);}

    public int getNumCorrect()
    {
        return numCorrect;
    }

    public void setNumCorrect(int newNumCorrect)
    {
        numCorrect = newNumCorrect;
    }

    public void increaseNumCorrect()
    {
        numCorrect++;
    }

    /**
     * No floor is enforced, so calling this more times than increaseNumCorrect takes the count
     * below zero.
     */
    public void decreaseNumCorrect()
    {
        numCorrect--;
    }

    public boolean getIsPractice()
    {
        return isPractice;
    }

    public void setIsPractice(boolean newIsPractice)
    {
        isPractice = newIsPractice;
    }

    public int getTestType()
    {
        return testType;
    }

    public void setTestType(int newTestType)
    {
        testType = newTestType;
    }

    /**
     * Logs the number of questions, then for each question its text, each answer by position and
     * its correct-answer value, all under the tag TAG; it changes no state.
     */
    public void printTest()
    {
        Log.i("TAG", "size = " + questionList.size());
        for (int i = 0; i < questionList.size(); i++) {
            Question currentQuestion = questionList.get(i);
            Log.i("TAG", "Question " + i + ": " + currentQuestion.getQuestion());
            for (int j = 0; j < currentQuestion.getAnswerList().size(); j++) {
                Log.i("TAG", "Answer " + j + ": " + currentQuestion.getAnswerList().get(j));
            }
            Log.i("TAG", "Correct Answer: " + currentQuestion.getCorrectAnswer());
        }
    }

    /**
     * For use with bundles (passing this object between screens).
     * Reading out of the external parcel.
     *
     * @param in The external parcel object.
     */
    private Test(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Test> CREATOR = new Parcelable.Creator<Test>()
    {
        @Override
        public Test createFromParcel(Parcel in)
        {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size)
        {
            return new Test[size];
        }
    };

    private void readFromParcel(Parcel in)
    {
        numCorrect = in.readInt();
        isPractice = in.readByte() != 0;
        testType = in.readInt();
        // Question's class loader lets the Bundle rebuild each Question through Question.CREATOR.
        questionList = in.readBundle(Question.class.getClassLoader()).getParcelableArrayList("questionList");
        // The answers were written with writeSerializable, so they come back as a Serializable
        // cast to ArrayList<Integer>; this read must stay last because it is the last write.
        userAnswerList = (ArrayList<Integer>)in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(numCorrect);
        dest.writeByte((byte) (isPractice ? 1 : 0));
        dest.writeInt(testType);

        // Questions are wrapped in a Bundle under the key questionList, which readFromParcel uses
        // to find them.
        Bundle b = new Bundle();
        b.putParcelableArrayList("questionList", questionList);
        dest.writeBundle(b);
        dest.writeSerializable(userAnswerList);
    }
}
