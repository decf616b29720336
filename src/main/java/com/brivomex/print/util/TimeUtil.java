package com.brivomex.print.util;

import java.util.TimeZone;

public class TimeUtil {
	
    /**
     * Need to escape colon in drawText command to display correct formatted time.
     */
    public static String getCurrentTimeZoneInfo() {
        TimeZone timeZone = TimeZone.getDefault();
        int rawOffsetMillis = timeZone.getRawOffset();
        int hours = rawOffsetMillis / (60 * 60 * 1000);
        int minutes = Math.abs(rawOffsetMillis / (60 * 1000) % 60);
        
        String offsetString = String.format("%+03d\\\\\\:%02d", hours, minutes);
        String abbreviation = timeZone.getDisplayName(false, TimeZone.SHORT);
        return offsetString + " " + abbreviation;
    }
    
}
