/*
 * Reads a quiz from an XML stream into a Test that the parser keeps. getQuestionsFromParser sets
 * up a pull parser and passes it to parseXML. parseXML walks the events once: it starts a Question
 * at each question tag, appends that question's answers in order, and adds the Question to the
 * shared Test when the question tag closes. getParsedTest returns the result, so call it after
 * getQuestionsFromParser.
 */
package com.dormelor.laomvmobile.parser;

import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.Test;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QuestionXMLParser {
	
	Test parsedTest = null;
	
	/**
	 * Errors are printed and leave the Test null, so a failed read is not taken for a whole one.
	 */
	public void getQuestionsFromParser(InputStream xmlFile)
	{
		//Create the parser
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser questionParser = factory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream.
			questionParser.setInput(xmlFile, null);
			
			parseXML(questionParser);
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			parsedTest = null;
		} catch (IOException e) {
			e.printStackTrace();
			parsedTest = null;
		}
		
	}
	
	private void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		Question currentQuestion = null;
		int eventType = parser.getEventType();

		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					// Right after setInput the event is START_DOCUMENT, so the Test exists before
					// any tag is handled.
					parsedTest = new Test();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if(tagName.equals("question"))
					{
						currentQuestion = new Question();
						//Grab the text+img attributes
						currentQuestion.setQuestion(parser.getAttributeValue(null, "text"));
						currentQuestion.setImage(parser.getAttributeValue(null, "img"));
						
					}
					else if(tagName.equals("answer"))
					{
						if(Boolean.parseBoolean(parser.getAttributeValue(null, "correctAnswer")))
						{
							// Before this answer is added, the list size equals the answer's own
							// zero-based index. For example, the second answer sees size 1, so 1
							// is stored. An answer tag that comes before any question tag would
							// meet a null Question.
							currentQuestion.setCorrectAnswer(currentQuestion.getAnswerList().size());
						}
						//Make the current text the answer
						String answerText = parser.nextText();
						// nextText leaves the parser on the answer's end tag while eventType still
						// holds START_TAG. The save check below therefore sees the name answer,
						// and next() moves past that end tag.
						currentQuestion.addAnswerToList(answerText);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			
			//Save added questions (only tag events carry a name)
			if((eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG)
					&& parser.getName().equals("question") && currentQuestion != null && currentQuestion.getAnswerList().size() > 0)
			{
				parsedTest.addQuestionToList(currentQuestion);
			}
			
			eventType = parser.next();
		}
	}
	
	public Test getParsedTest(){return parsedTest;}
}
