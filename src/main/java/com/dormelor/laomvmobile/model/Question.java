/*
 * Holds one test question: its text, its answer choices, the index of the correct answer, an image
 * string and a numeric ID. It implements Parcelable so a question can travel in a Bundle between
 * screens. CREATOR rebuilds a question through the private Parcel constructor, which calls
 * readFromParcel. That method must read the values in exactly the order writeToParcel writes them.
 */
package com.dormelor.laomvmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The Object representing a test question with its answers.
 *
 */
public class Question implements Parcelable
{
    String question;
    ArrayList<String> answerList;
    int correctAnswer;
    String image;
    int ReqID;

    public Question()
    {
        // The list starts empty rather than null, so addAnswerToList can be called straight after
        // construction.
        answerList = new ArrayList<>();
    }

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String newQuestion)
    {
        question = newQuestion;
    }

    public int getReqID() {return ReqID; }

    public void setReqID(int oRecID) {ReqID = oRecID; }

    public ArrayList<String> getAnswerList()
    {
        return answerList;
    }

    public void setAnswerList(ArrayList<String> newAnswerList)
    {
        answerList = newAnswerList;
    }

    public void addAnswerToList(String newAnswer) { answerList.add(newAnswer);}

    public int getCorrectAnswer()
    {
        return correctAnswer;
    }

    public void setCorrectAnswer(int newCorrectAnswer)
    {
        correctAnswer = newCorrectAnswer;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String newImage)
    {
        image = newImage;
    }

    /**
     * For use with bundles (passing this object between screens).
     * Reading out of the external parcel.
     *
     * @param in The external parcel object.
     */
    private Question(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>()
    {
        @Override
        public Question createFromParcel(Parcel in)
        {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size)
        {
            return new Question[size];
        }
    };

    private void readFromParcel(Parcel in)
    {
        question = in.readString();
        correctAnswer = in.readInt();
        image = in.readString();
        // A fresh list is needed here because readStringList fills the list it is given rather
        // than returning a new one.
        answerList = new ArrayList<String>();
        // ReqID is read before the answer list because writeToParcel writes it before the list;
        // swapping the two reads would misread both values.
        ReqID = in.readInt();
        in.readStringList(answerList);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        dest.writeString(this.question);
        dest.writeInt(correctAnswer);
        dest.writeString(image);
        dest.writeInt(ReqID);
        dest.writeStringList (answerList);

    }
}
