/*
 * Reads map locations from an XML stream into a list of Station objects kept in the parser.
 * getStationsFromParser sets up a pull parser and passes it to parseXML. parseXML creates the list
 * at the document start and builds one Station from the attributes of each location tag.
 * getStationList returns that list afterwards.
 */
package com.dormelor.laomvmobile.parser;

import com.dormelor.laomvmobile.model.Station;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StationXMLParser {
	
	
	ArrayList<Station> stationList = null;
	
	public void getStationsFromParser(InputStream xmlFile)
	{
		//Create the parser
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser stationParser = factory.newPullParser();
			stationParser.setInput(xmlFile, null);
			
			parseXML(stationParser);
			
		} catch (XmlPullParserException e) {
			// Only these two exception types clear the list. A missing type, lat or lng attribute,
			// or a coordinate that is not a number, throws an unchecked exception that leaves this
			// method.
			e.printStackTrace();
			stationList = null;
		} catch (IOException e) {
			e.printStackTrace();
			stationList = null;
		}
		
	}
	
	private void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		Station currentStation = null;
		int eventType = parser.getEventType();

		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					stationList = new ArrayList<Station>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					
					if(tagName.equals("location"))
					{
						currentStation = new Station();
						
						//Grab all the defnitions
						//TODO: Probably better to use a loop for this but whatever
						currentStation.setStationID(parser.getAttributeValue(null, "id"));
						// Only the exact, case-sensitive value DMV gives true.
						currentStation.setIsDMV(parser.getAttributeValue(null, "type").equals("DMV"));
						currentStation.setLat(Double.parseDouble(parser.getAttributeValue(null, "lat")));
						currentStation.setLng(Double.parseDouble(parser.getAttributeValue(null, "lng")));
						currentStation.setName(parser.getAttributeValue(null, "name"));
						
						
						
					}
					//Falls through to the END_TAG handling
				case XmlPullParser.END_TAG:
					
					
					//Save next Station entry
					if(parser.getName().equals("location") && currentStation != null)
					{
						// Because of the fall-through, a location is added at its own start tag
						// and currentStation is cleared. Its later end tag then finds null, so
						// each location is added once.
						stationList.add(currentStation);
						currentStation = null;
					}
					
					
					break;
			}
			
			
			
			eventType = parser.next();
		}
	}
	
	/**
	 * This is null until parsing starts, and after an error.
	 */
	public ArrayList<Station> getStationList(){return stationList;}
}
