/*
 * The contract every feed parser keeps: parse returns the messages, and parseLastBuildDate returns
 * the build date as text.
 */
package com.dallanor.parser;

import com.dallanor.dalilse7tak.Message;

import java.util.List;

public interface FeedParser {
    List<Message> parse();
    String parseLastBuildDate();
}
