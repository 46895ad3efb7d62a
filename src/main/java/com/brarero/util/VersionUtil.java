/*
 * Compares two dot-separated version strings segment by segment and returns a negative, zero or
 * positive result.
 */
package com.brarero.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {
    public  static int compare(String str1,String str2){
        String regex = "[^.]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher1 = pattern.matcher(str1);
        Matcher matcher2 = pattern.matcher(str2);
        int result = 0;
        // Stops at the first unequal segment: "1.10" against "1.9" gives 1, since "10" is longer
        // than "9".
        while ((matcher1.find())&&(matcher2.find())) {
            result = compareStr(matcher1.group(), matcher2.group());
            if (result != 0)
                return result;
        }
        // If all shared segments match, the whole strings decide by length: "1.2" against "1.2.1"
        // gives -1.
        result = compareStr(str1, str2);
        return result;
    }

    /**
     * The longer string wins, then lexicographic order decides; this matches numeric order for
     * digit-only segments without leading zeros.
     */
    private static int compareStr(String str1, String str2) {
        if (str1.length() > str2.length()){
            return 1;
        }else if(str2.length() > str1.length()){
            return -1;
        }else{
            return str1.compareTo(str2);
        }
    }

}
