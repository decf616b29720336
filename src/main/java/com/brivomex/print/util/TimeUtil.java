/*
 * Formats the default time zone's current UTC offset and short name, with the colon already
 * escaped for a drawtext text, for example +05\\\:30 followed by the abbreviation.
 */
package com.brivomex.print.util;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	
    /**
     * Need to escape colon in drawText command to display correct formatted time.
     */
    public static String getCurrentTimeZoneInfo() {
        TimeZone timeZone = TimeZone.getDefault();
        Date now = new Date();
        int offsetMillis = timeZone.getOffset(now.getTime());
        // Hours truncate toward zero and minutes use the absolute remainder, so an offset of -330
        // minutes gives -05 and 30.
        int hours = offsetMillis / (60 * 60 * 1000);
        int minutes = Math.abs(offsetMillis / (60 * 1000) % 60);
        
        String offsetString = String.format("%+03d\\\\\\:%02d", hours, minutes);
        // Uses the daylight-saving abbreviation when now falls in daylight time.
        String abbreviation = timeZone.getDisplayName(timeZone.inDaylightTime(now), TimeZone.SHORT);
        return offsetString + " " + abbreviation;
    }
    
}
