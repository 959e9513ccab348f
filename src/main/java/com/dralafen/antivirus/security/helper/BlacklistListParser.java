/*
 * Pulls the text of every item element out of an XML stream, trimmed and in document order. Any
 * start tag named item counts, at whatever depth it appears. The stream is closed in every case,
 * including when parsing throws.
 */
package com.dralafen.antivirus.security.helper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the item texts of a blacklist, a string-array resource file like the ones RangeXmlParser
 * reads.
 */
public class BlacklistListParser {

    public List<String> parse(InputStream in) throws IOException, XmlPullParserException {
        List<String> items = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // nextText leaves the parser on the item's end tag, so the loop's next call
                    // moves past it. An item that contains child elements makes nextText throw
                    // XmlPullParserException.
                    items.add(parser.nextText().trim());
                }
            }
        } finally {
            in.close();
        }
        return items;
    }
}
