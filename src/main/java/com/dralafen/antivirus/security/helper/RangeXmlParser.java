package com.dralafen.antivirus.security.helper;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.dralafen.antivirus.security.blacklist.Vulnerability;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses string-array resources from an InputStream and returns
 * the Vulnerability entries whose range contains the given value.
 */
public class RangeXmlParser {
    /**
     * A null namespace makes require() match tags in any namespace.
     */
    private static final String NAMESPACE = null;
    private static String TAG = "XML_PARSER";

    private List<String> readStringArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "string-array");
        List<String> result = new ArrayList<>();
        // The loop ends at the closing string-array tag; nested elements other than item are
        // skipped whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                result.add(readItem(parser));
            } else {
                skipElement(parser);
            }
        }
        return result;
    }

    private List<Vulnerability> readRanges(XmlPullParser parser, int value) throws IOException, XmlPullParserException {
        String name = null;
        List<String> items = new ArrayList<>();
        List<Vulnerability> result = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "resources");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("string-array")) {
                name = parser.getAttributeValue(null, "name"); // `null` to bypass the namespace check
                Log.d(TAG, "Read string-array: " + name);
                items = readStringArray(parser);
            } else {
                skipElement(parser);
                continue;
            }

            try {
                // The first two items are read as the lower and upper bounds, and the third as the
                // description.
                int min = Integer.parseInt(items.get(0));
                int max = Integer.parseInt(items.get(1));
                String descr = items.get(2);
                Vulnerability v = new Vulnerability(name, descr, min, max);
                // Both bounds are inclusive: min 10 and max 20 match 10 and 20 but not 21.
                if (value >= min & value <= max)
                    result.add(v);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // A non-numeric bound or a missing item is only printed, and that range is not added.
                System.out.println("Could not parse " + e);
            }


        }
        return result;
    }

    private String readItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
        // An empty item yields null; otherwise nextTag moves to the closing item tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "item");
        return result;
    }

    // Skips tags the parser isn't interested in. Uses depth to handle
    // nested tags. i.e.,
    // if the next tag after a START_TAG isn't a matching END_TAG, it keeps
    // going until it finds the matching END_TAG (as indicated by the value
    // of "depth" being 0).
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public List<Vulnerability> parse(InputStream in, int value) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing is off, so tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(in, null);
            // Moves to the root element, which readRanges requires to be resources.
            parser.nextTag();
            return readRanges(parser, value);
        } finally {
            // The stream is closed here even when parsing throws, so callers need not close it.
            in.close();
        }
    }
}
