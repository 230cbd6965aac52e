/*
 * The feed protocols the factory accepts; JSON maps to the JSON parser.
 */
package com.dallanor.parser;

public enum ProtocolType {
    JSON
}
