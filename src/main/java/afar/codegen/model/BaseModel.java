/*
 * Holds a mutable map of string attributes that every model class inherits, with typed readers
 * over it. The defaulting, required and boolean readers treat an empty value as absent, while
 * getAttr(name) returns the raw value or null.
 */
package afar.codegen.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * mapping中元素的属性
 */
public class BaseModel {
    private Map<String, String> attrs = new HashMap<String, String>();

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    public String getAttr(String name) {
        return attrs.get(name);
    }

    public String getAttr(String name, String defaultValue) {
        // Both a missing key and "" fall back to defaultValue.
        return StringUtils.defaultIfEmpty(attrs.get(name), defaultValue);
    }

    public String getRequiredAttr(String name) {
        // Validate.notEmpty throws NullPointerException for a missing attribute and
        // IllegalArgumentException for an empty one, and it puts the name into the message.
        return Validate.notEmpty(attrs.get(name), "attribute %s is required", name);
    }

    public boolean getBooleanAttr(String name, boolean defaultValue) {
        String value = attrs.get(name);
        // BooleanUtils.toBoolean gives true for words such as "true", "yes" or "on" in any case,
        // and false for any other non-empty text.
        return StringUtils.isEmpty(value) ? defaultValue : BooleanUtils.toBoolean(value);
    }
}
