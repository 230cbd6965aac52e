/*
 * The kinds of parser the factory can build; JSON is the only one.
 */
package com.dallanor.parser;

public enum ParserType {
    JSON
}
