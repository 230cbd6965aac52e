/*
 * Holds one feed item and converts its text fields. String setters trim their input; dates are
 * parsed through Constants.FORMATTER, DateUtils or a fixed ISO pattern; the link is parsed into a
 * URL. Parse failures are rethrown as RuntimeException, and each trimming setter throws
 * NullPointerException on null. Equality and hash cover date, description, fullDescription, link,
 * title and guid, while compareTo orders by date with the newest first.
 */
package com.dallanor.dalilse7tak;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
Model object holding one feed item (title, description, image, link, ...)
*/

public class Message implements Comparable<Message>  {


	/**
	 * Parsed from a padded string in setLastBuildDate and formatted back with the same formatter.
	 */
	private Date lastBuildDate; 
	private String source,title , description, fullDescription, guid;
	/**
	 * Set by setDate, setDateJSON or setISODate, where the last call wins; compareTo needs it to
	 * be set on both messages.
	 */
	private Date  date;
	private URL link;
	private String image;

	public String getSource() { return source; }
	public void setSource(String source) { this.source = source.trim(); }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title.trim(); }  
	public String getGuid() { return guid; }
	public void setGuid(String guid) {  this.guid = guid.trim(); }  
	public String getLastBuildDate() { return Constants.FORMATTER.format(lastBuildDate);  } 
	public void setLastBuildDate(String aBuildDate) {
		// Appends zeros until the text ends in "00": "12:5" becomes "12:50" and then "12:500".
		// Text already ending in "00" is left unchanged, so the loop runs at most twice.
		while ( ! aBuildDate.endsWith("00")){  aBuildDate+="0";	} // pad with zeros until it ends in "00"
		try { this.lastBuildDate = Constants.FORMATTER.parse(aBuildDate.trim()); }
		catch (ParseException e) {throw new RuntimeException(e);	}
	}  
	public  String getJSONDate() { return DateUtils.formatDate(this.date); }
	public void setDateJSON(String dateStr) {
		try { this.date = DateUtils.parseDate(dateStr.trim()); }
		 catch (Exception e) {throw new RuntimeException(e);	}
	}

	public String getImage()   {  return this.image; }
	public void setImage(String img)   { this.image = img.trim(); }
	
	public URL getLink()  {  return link;}
	public void setLink(String link)  { 
		try {
			// An empty string leaves the link null, and MainActivity treats that as having no
			// link.
			if (link.equalsIgnoreCase("")){ this.link=null;}
			else {this.link = new URL(link);}
		}
		catch (MalformedURLException e) {
			// A malformed address clears any earlier link before the exception is rethrown.
			this.link = null;
			throw new RuntimeException(e);
		}


	}

	public String getDescription() { return description; }
	public void setDescription(String description) {   this.description = description.trim(); }

	public String getfullDescription() { return fullDescription; }
	public void setfullDescription(String full) {   this.fullDescription = full.trim(); }

	public String getDate()  { return Constants.FORMATTER.format(this.date);}
	public void setDate(String aDate)  {
		// Applies the same zero padding as setLastBuildDate before parsing.
		while ( ! aDate.endsWith("00")){  aDate+="0";	} // pad with zeros until it ends in "00"
		try {this.date = Constants.FORMATTER.parse(aDate.trim()); }
		catch (ParseException e) {throw new RuntimeException(e);}
	}
	public void setISODate(String isoDate) {
		// The pattern has no zone or fractional seconds. parse ignores trailing text such as
		// ".123Z", so the time is read in the default time zone. The input is not trimmed, so
		// leading spaces make it fail.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {	this.date = dt.parse(isoDate);	} catch (ParseException e) { throw new RuntimeException(e); }

	}

	/**
	 * The new message shares the same Date and URL objects as this one.
	 */
	public Message copy() {
		Message message = new Message(); 
		message.title=this.title;
		message.link=this.link; 
		message.description=this.description;
		message.fullDescription=this.fullDescription;
		message.date=this.date; 
		message.image=this.image; 
		message.guid=this.guid;
		return message;
	}
	 @Override
	    public String toString() { return "Title: " + this.title+"\nDate: "+
	    getDate()+"\nLink: "+this.link + "\nImage: "+this.image +"\nDescription: "+this.description;	}

	@Override
	public int hashCode() {
		// Standard 31-based combination, where a null field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result
				+ ((fullDescription == null) ? 0 : fullDescription.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Message other = (Message) obj;
		// Compares the same six fields hashCode uses, so equal messages have equal hashes.
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;

		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;

		if (fullDescription == null) {
			if (other.fullDescription != null)
				return false;
		} else if (!fullDescription.equals(other.fullDescription))
			return false;


		return true;
	}




	@Override
	public int compareTo(Message other) {
		// A null argument sorts this message after it.
		if (other==null) return 1;
		// The operands are swapped to get descending order. If this is Jan 1 and other is Jan 2,
		// the result is positive, so Jan 2 sorts first. Equal dates compare as 0 even when equals
		// is false.
		return other.date.compareTo(date);  // newest first
	}
	

}
