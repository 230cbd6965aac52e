/*
 * Parses and formats the ISO 8601 date strings kept in each Message through the one formatter
 * shared in Constants.
 */
package com.dallanor.dalilse7tak;

import java.text.ParseException;
import java.util.Date;

public class DateUtils {

	public static Date parseDate(String date) throws ParseException { return Constants.FCBFORMATTER.parse(date); }

	public static String formatDate(Date date) { return Constants.FCBFORMATTER.format(date); }
}
