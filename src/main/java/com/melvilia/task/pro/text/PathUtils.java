/*
 * String concatenation helpers built on one loop: newBuilder fills a new StringBuilder, and
 * concat2 and concat3 join two or three parts.
 */
package com.melvilia.task.pro.text;

public class PathUtils {

    public static StringBuilder newBuilder(String... parts) {
        StringBuilder sb = new StringBuilder();
        appendAndBuild(sb, parts);
        return sb;
    }

    public static String concat2(String a, String b) {
        return newBuilder(a, b).toString();
    }

    public static String concat3(String a, String b, String c) {
        return newBuilder(a, b, c).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String... parts) {
        for (String part : parts) {
            // A null part is appended as the text null, e.g. concat2("a", null) gives anull.
            sb.append(part);
        }
        return sb.toString();
    }
}
