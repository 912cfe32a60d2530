/*
 * Strips HTML markup from text using precompiled regular expressions; entities such as &nbsp; are
 * left untouched.
 */
package com.sd.yule.common.utils;

import java.util.regex.Pattern;

/**
 * 去除 HTML 标签
 */
public class HtmlRegexpUtil {
    /**
     * Matches from a '<' to the nearest '>'. For example, "a < b > c" loses "< b >", while a lone
     * '<' with no later '>' is kept.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]*>");
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE_PATTERN = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);

    /**
     * 去掉所有标签，保留实体(如 &nbsp;)。null 返回 ""
     */
    public static String filterHtml(String str) {
        if (str == null) {
            return "";
        }
        return TAG_PATTERN.matcher(str).replaceAll("");
    }

    /**
     * 去掉 script、style 块及其余标签
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Script and style blocks are removed first; the generic tag pattern would remove only
        // their tags and leave the code inside as text. The lazy match ends each block at its own
        // closing tag.
        htmlStr = SCRIPT_PATTERN.matcher(htmlStr).replaceAll("");
        htmlStr = STYLE_PATTERN.matcher(htmlStr).replaceAll("");
        htmlStr = TAG_PATTERN.matcher(htmlStr).replaceAll("");
        // Only delHTMLTag trims; filterHtml keeps surrounding whitespace.
        return htmlStr.trim();
    }
}
