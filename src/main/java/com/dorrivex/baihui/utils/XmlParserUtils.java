/*
 * Reads XML streams with Android's pull parser and builds model lists from them. getCities walks
 * the events once. It opens a Cities object at each dict start tag, fills it from its key and
 * string children, and adds it to the result at the matching dict end tag. A local variable
 * carries the current object from the start event through the child events to the end event.
 */
package com.dorrivex.baihui.utils;

import android.util.Xml;

import com.dorrivex.baihui.dao.AreaInfo;
import com.dorrivex.baihui.dao.Cities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserUtils {
    public static List<Cities> getCities(InputStream instream) throws Exception {
        List<Cities> citiesList = null;
        Cities cities = null;

        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8 regardless of any encoding the document declares.
        parser.setInput(instream, "UTF-8");

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    // The list is created on the first event, so a document with no dict elements
                    // yields an empty list rather than null.
                    citiesList = new ArrayList<Cities>();
                    break;

                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("dict".equals(tagName)) {
                        // 每个dict节点对应一个Cities对象
                        cities = new Cities();
                    }
                    // Key and string tags outside a dict are ignored, because cities is null
                    // there.
                    if (cities != null) {
                        if ("key".equals(tagName)) {
                            // nextText consumes the element's text and moves the parser to its end
                            // tag, so next() resumes after it; string children are appended in
                            // document order.
                            cities.setKey(parser.nextText());
                        }
                        if ("string".equals(tagName)) {
                            cities.getList().add(parser.nextText());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    //dict节点结束时,将Cities对象添加到citiesList中
                    if ("dict".equals(parser.getName())) {
                        citiesList.add(cities);
                        // Resetting to null keeps tags after this dict from going into the
                        // finished object.
                        cities = null;
                    }
                    break;
            }
        }

        return citiesList;
    }
    public static List<AreaInfo> getAreas(InputStream instream) throws Exception {
        List<AreaInfo> areaInfos = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(instream, "UTF-8");

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    areaInfos = new ArrayList<AreaInfo>();
                    break;
            }
        }
        return areaInfos;
    }
}
