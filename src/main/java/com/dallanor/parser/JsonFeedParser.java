/*
 * Turns a JSON news feed into Message objects. parse() resets the shared item counter and reads
 * the whole stream as a top-level array, where each object becomes a Message whose title and
 * description are stripped of HTML and URLs. parseLastBuildDate() instead reads a top-level object
 * and returns only its "updated" string. Failures are logged in debug builds and swallowed, so
 * callers get an empty string or a partial or empty list rather than an exception.
 */
package com.dallanor.parser;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.dallanor.dalilse7tak.Constants;
import com.dallanor.dalilse7tak.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class JsonFeedParser extends BaseFeedParser {
    static String logTag = "JsonFeedParser";
    /**
     * Static, so one count is shared by every instance; parse() resets it to zero, and each item
     * read without error adds one, which is used only in debug logs.
     */
    static Integer itemCount = 0;

    public JsonFeedParser(String newsUrl, ProtocolType protocolType) {
        super(newsUrl, protocolType);
    }

    /**
     * Returns the value of the top-level "updated" key and skips all other keys; if the key is
     * missing or reading fails, the empty string is returned.
     */
    @Override
    public String parseLastBuildDate() {
        String lastBuild = "";
        String name = "";

        try {
            JsonReader reader = new JsonReader(new InputStreamReader(getInputStream(), "UTF-8"));

            try {
                reader.beginObject();

                while (reader.hasNext()) {
                    name = reader.nextName();
                    if (name.equals("updated")) {
                        lastBuild = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }

                reader.endObject();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            if (Constants.isDebug) Log.v(logTag, "parseLastBuildDate: " + e.getMessage());
        }
        return lastBuild;
    }

    @Override
    public List<Message> parse() {
        // Reset before each parse so the logged item numbers start at zero again.
        itemCount = 0;
        return parseFeed();

    }

    private List<Message> parseFeed() {
        List<Message> jmessages = new ArrayList<Message>();
        try {
            jmessages = parseStream(getInputStream());
        } catch (Exception e) {
            if (Constants.isDebug) Log.v(logTag, "parseJson: " + e.getMessage());
        }

        return jmessages;
    }

    private List<Message> parseStream(InputStream inputStream) throws IOException {
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            return  parseReader(jsonReader);
        } finally {
            jsonReader.close();
        }
    }

    private List<Message> parseReader(JsonReader jsonReader) throws IOException {
        List<Message> jmsgs = readMessagesArray(jsonReader);


        if (Constants.isDebug) Log.v(logTag, "parseJson: " + "1");
        return jmsgs;
    }

    private List<Message> readMessagesArray(JsonReader jsonReader) throws IOException {
        List<Message> msgs = new ArrayList<Message>();

        // The feed must be a top-level JSON array; otherwise beginArray throws, and parseFeed
        // returns its initial empty list.
        jsonReader.beginArray();
        while(jsonReader.hasNext()) {
            try {
                if (Constants.isDebug) Log.v(logTag, "itemnumber: " + itemCount);
                Message msg = readMessage(jsonReader);
                // An item is kept when at least one of title, description or image is non-empty;
                // guid, link, source or date alone do not keep it.
                if (!msg.getTitle().equalsIgnoreCase("") || !msg.getDescription().equalsIgnoreCase("") || !msg.getImage().equalsIgnoreCase("")) msgs.add(msg);
                itemCount = itemCount + 1;
            } catch (Exception e) {
                if (Constants.isDebug) Log.v(logTag, "readMessagesArray: " + e.getMessage());
            }
        }
        jsonReader.endArray();

        return msgs;
    }

    private Message readMessage(JsonReader jsonReader) throws IOException {
        Message msg = new Message();
        String name = "";
        String value = "";
        String desc = "";
        String fullDesc = "";

        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                name = "" + jsonReader.nextName();

                if (name.equals("title")) {
                    try {
                        value = jsonReader.nextString();
                        value = fromHtml(value).toString();
                        value = removeUrls(value);
                        value = value.replace("#", "");
                        if (Constants.isDebug) Log.v(logTag, "title: " + value);
                    } catch (Exception e) {
                        if (Constants.isDebug) Log.v(logTag, "title: " + e.getMessage());
                        value = "";
                    }
                    msg.setTitle(value);
                } else if (name.equalsIgnoreCase("id")) {
                    value = jsonReader.nextString();
                    msg.setGuid(value);
                } else if (name.equalsIgnoreCase("link")) {
                    value = jsonReader.nextString();
                    msg.setLink(value);
                } else if (name.equalsIgnoreCase("description")) {
                    desc = "";
                    fullDesc = "";
                    // Here value serves as a step marker from 1 to 5, which the catch below logs
                    // to show how far the description processing got.
                    value = "1";
                    try {
                        desc = jsonReader.nextString();
                        value = "2";
                        // The raw HTML is kept as the full description before it is reduced to
                        // plain text below.
                        msg.setfullDescription(desc);
                        desc = html2text(desc);
                        desc = removeUrls(desc);
                        value = "3";
                        // Example: a 100-character text becomes its first 70 characters plus
                        // "...", then is cut back at the last space, say index 64, to 64
                        // characters followed by the read-more text between line breaks; with no
                        // space past index 0, the 70 characters and "..." are kept.
                        if (desc.length() > 70) {
                            value = "4";
                            desc = desc.substring(0, 70) + "...";
                            final int index = desc.lastIndexOf(" ");

                            if(index >0) {
                                // cut at the last space and append the "read more" text
                                value = "5";
                                fullDesc = "اقرأ المزيد...";
                                desc = desc.substring(0, index) + "<BR/>\n" + fullDesc + "<BR/>";
                                // Passing through fromHtml turns the <BR/> tags into real line
                                // breaks in the stored plain text.
                                desc = fromHtml(desc).toString();
                            }
                        }
                    } catch (Exception e) {
                        if (Constants.isDebug) Log.v(logTag, "description - " + value + ": " + e.getMessage());
                    }
                    // If a step above throws, the description set is whatever desc held at that
                    // point.
                    msg.setDescription(desc);
                } else if (name.equalsIgnoreCase("image")) {
                    value = jsonReader.nextString();
                    if (Constants.isDebug) Log.v(logTag, "image: " + value);
                    msg.setImage(value);
                } else if (name.equalsIgnoreCase("source")) {
                    value = jsonReader.nextString();
                    msg.setSource("" + value);
                }  else if (name.equalsIgnoreCase("date")) {
                    String dateTimeStr = jsonReader.nextString();
                    try {
                        // The date is re-formatted from the feed's format into the app's format;
                        // an unparsable date leaves the Message's date unset while the item is
                        // still kept.
                        Date dateTime = Constants.FORMATTER.parse(dateTimeStr);
                        msg.setDateJSON(Constants.FCBFORMATTER.format(dateTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unknown keys are skipped whole, including any nested objects or arrays.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch ( Exception e) {
            if (Constants.isDebug) Log.v(logTag, "readMessage1: " + e.getMessage());
            // skip the rest of the broken item, so that the next one is read and this one is left out
            while (jsonReader.hasNext()) jsonReader.skipValue();
            jsonReader.endObject();
            throw e;
        }
        return msg;
    }

    public static Spanned fromHtml(String htmlStr) {
        // On API 24 and above, FROM_HTML_MODE_LEGACY is passed so the result matches the older
        // one-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlStr);
        }
    }

    private static String html2text(String html) {
        try {
            if (html != null) {
                // Jsoup keeps only the text content, dropping tags and collapsing whitespace; null
                // gives the empty string, and a parse error returns the input unchanged.
                return Jsoup.parse(html).text().toString();
            } else return "";
        } catch (Exception e) {
            if (Constants.isDebug) Log.v(logTag, "html2text: " + e.getMessage());
            return html;
        }
    }

    private String removeUrls(String comment) {
        String commentstr = comment;
        String urlPattern = "((https?|ftp|gopher|telnet|file|Unsure|http):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]+|www\\.[^\\s<>\"]+)";

        try {
            Pattern p = Pattern.compile(urlPattern,Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(commentstr);
            while (m.find()) {
                commentstr = commentstr.replace(m.group(), "").trim();
            }
        } catch (Exception e) {
            if (Constants.isDebug) Log.v(logTag, "commentstr: " + comment);
            if (Constants.isDebug) Log.v(logTag, "RemoveUrl: " + e.getMessage());
        }
        return commentstr;
    }
}
