/*
 * Creates feed parsers. The protocol overload maps JSON to the JSON parser type and delegates to
 * the second overload. Both overloads return null for any unmatched value.
 */
package com.dallanor.parser;

public abstract class FeedParserFactory {
    public static FeedParser getParser(ProtocolType protocolType, String feedUrl) {
        switch (protocolType) {

            case JSON:
                return getParser(ParserType.JSON, ProtocolType.JSON, feedUrl);
            default:
                return null;
        }
    }

    public static FeedParser getParser(ParserType parserType, ProtocolType protocolType, String feedUrl) {
        switch (parserType) {
            case JSON:
                return new JsonFeedParser(feedUrl, protocolType);
            default:
                return null;
        }
    }
}
