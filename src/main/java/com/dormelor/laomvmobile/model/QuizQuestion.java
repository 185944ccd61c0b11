/*
 * Holds one quiz question as flat fields: a level, two IDs, the question text, four option
 * strings, the right answer as text, a graphic type and the graphic as a Base64 string. It
 * implements Serializable, so Java serialization writes all of these, including the nested
 * questionList, with no custom code.
 */
package com.dormelor.laomvmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Object representing a Quiz Question.
 *
 */
public class QuizQuestion implements Serializable
{
    int Quiz_level;
    int Que_ID;
    int Rec_ID;
    String Question;
    String OptionA;
    String OptionB;
    String OptionC;
    String OptionD;
    String RightAns;
    String Graphic;
    String GraphicBase64;

    /**
     * No constructor sets this list, so it stays null until setQuestionList is called; calling
     * addQuestionToList before that throws a NullPointerException.
     */
    ArrayList<QuizQuestion> questionList;

    public QuizQuestion()
    {
    }

    public QuizQuestion(String id, String name, String OptionA, String OptionB, String OptionC)
    {
    }

    public ArrayList<QuizQuestion> getQuestionList()
    {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuizQuestion> newQuestionList)
    {
        questionList = newQuestionList;
    }

    public void addQuestionToList(QuizQuestion newQuestion) { questionList.add(newQuestion);}

    public void setQueId(int Que_ID) { this.Que_ID = Que_ID;}

    public void setRecID(int Rec_ID) { this.Rec_ID = Rec_ID;}

    public void setQuestion(String Question){this.Question =Question;}

    public void setOptionA(String OptionA) { this.OptionA = OptionA;}

    public void setOptionB(String OptionB) { this.OptionB = OptionB;}

    public void setOptionC(String OptionC){ this.OptionC = OptionC;}

    public void setOptionD(String OptionD){ this.OptionD = OptionD;}

    /**
     * The value goes into RightAns, which is read back with getRightAns; the setter and getter
     * names differ.
     */
    public void setCorrectAnswer(String RightAns){this.RightAns = RightAns;}

    /**
     * The value goes into Graphic, which is read back with getGraphic.
     */
    public void setGraphicType(String Graphic){this.Graphic = Graphic;}

    public void setQuizLevel(int Quiz_level){this.Quiz_level = Quiz_level;}

    public void setGraphicBase64(String GraphicBase64){this.GraphicBase64 = GraphicBase64;}

    public int getQueID(){return Que_ID;}

    public int getRecID(){return Rec_ID;}

    public String getQuestion(){return Question;}

    public String getOptionA(){return OptionA;}

    public String getOptionB(){return OptionB;}

    public String getOptionC(){return OptionC;}

    public String getOptionD(){return OptionD;}

    public String getRightAns(){return RightAns;}

    public String getGraphic(){return Graphic;}

    public int getQuiz_level(){return Quiz_level;}

    public String getGraphicBase64(){return GraphicBase64;}
}
