/*
 * Converts identifiers between underscore and camel forms with two static helpers that share no
 * state. underscoreToCamel capitalises each '_'-separated part and joins the parts.
 * camelToUnderscore lowercases each uppercase letter and puts '_' before it unless it is the first
 * character.
 */
package afar.codegen;

import org.apache.commons.lang3.StringUtils;

public class StrUtils {
    /**
     * user_group -> userGroup (lowerFirst) / UserGroup
     */
    public static String underscoreToCamel(String str, boolean lowerFirst) {
        StringBuilder sb = new StringBuilder();
        // StringUtils.split drops empty parts, so "_user__group" and "user_group" both give
        // UserGroup.
        for (String part : StringUtils.split(str, '_')) {
            sb.append(StringUtils.capitalize(part));
        }
        return lowerFirst ? StringUtils.uncapitalize(sb.toString()) : sb.toString();
    }

    /**
     * userGroup -> user_group
     */
    public static String camelToUnderscore(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                // A leading capital gets no underscore, so "UserGroup" gives "user_group", while
                // each capital in a run gets its own, so "ID" gives "i_d".
                if (i > 0) {
                    sb.append('_');
                }
                c = Character.toLowerCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
