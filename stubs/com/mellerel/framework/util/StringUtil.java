/*
 * Stand-in for the Mellerel platform host: an exception's stack trace as text.
 */
package com.mellerel.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    public static String getStackMsg(Exception e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
