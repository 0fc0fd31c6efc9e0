/*
 * Describes one column and the Java property made from it. It holds names, Java and SQL types,
 * size, default and generated values, flags, a constant name, and lists of query operators, sort
 * orders and annotations. It has no logic of its own. The three lists start empty, have no setters
 * and are returned by reference for callers to fill.
 */
package afar.codegen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段, 对应一列
 */
public class Field extends BaseModel {
    private String name;
    private String sqlName;
    private String comment;
    private String initValue;
    /**
     * The Java type name, such as Long, int, BigDecimal or byte[].
     */
    private String type;
    /**
     * The lowercased base SQL type. The parser test gives int for 'int unsigned', and varchar for
     * a String field declared without a column.
     */
    private String sqlType;
    private boolean nullable;
    private boolean pk;
    /**
     * The parser test sets this for a column named sync_version. The repository test sees the
     * value go to 1 after an update, and a second update with the old object then changes 0 rows.
     */
    private boolean version;
    private boolean increment;
    private boolean shardKey;
    /**
     * The parser test derives the SQL type from precision: Integer with 4 becomes smallint, and
     * int with 9 becomes int.
     */
    private int length;
    private int precision;
    private int scale;
    private String defaultValue;
    private String softDeleteValue;
    /**
     * These hold SQL text for insert and update. The read-back test expects now() for gmt_create,
     * and the parser test expects the string false for an incrementing pk.
     */
    private String insertValue;
    private String updateValue;
    private boolean disable;
    private boolean diff;
    /**
     * The parser test shows that even when this asks for the primitive Java type, pk and nullable
     * int columns stay Integer.
     */
    private boolean usePrimeType;
    private boolean view;
    private boolean edit;
    private String dict;
    private String handler;
    /**
     * The uppercased column name, so group_id gives GROUP_ID.
     */
    private String constantName;
    /**
     * query='true' yields [eq], and query='gt,like' yields [gt, like]. Likewise order='true'
     * yields [asc, desc] in orders.
     */
    private List<Op> queries = new ArrayList<Op>();
    private List<Order> orders = new ArrayList<Order>();
    private List<String> annotations = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSqlName() {
        return sqlName;
    }

    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getInitValue() {
        return initValue;
    }

    public void setInitValue(String initValue) {
        this.initValue = initValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isVersion() {
        return version;
    }

    public void setVersion(boolean version) {
        this.version = version;
    }

    public boolean isIncrement() {
        return increment;
    }

    public void setIncrement(boolean increment) {
        this.increment = increment;
    }

    public boolean isShardKey() {
        return shardKey;
    }

    public void setShardKey(boolean shardKey) {
        this.shardKey = shardKey;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getSoftDeleteValue() {
        return softDeleteValue;
    }

    public void setSoftDeleteValue(String softDeleteValue) {
        this.softDeleteValue = softDeleteValue;
    }

    public String getInsertValue() {
        return insertValue;
    }

    public void setInsertValue(String insertValue) {
        this.insertValue = insertValue;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDiff() {
        return diff;
    }

    public void setDiff(boolean diff) {
        this.diff = diff;
    }

    public boolean isUsePrimeType() {
        return usePrimeType;
    }

    public void setUsePrimeType(boolean usePrimeType) {
        this.usePrimeType = usePrimeType;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getDict() {
        return dict;
    }

    public void setDict(String dict) {
        this.dict = dict;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getConstantName() {
        return constantName;
    }

    public void setConstantName(String constantName) {
        this.constantName = constantName;
    }

    public List<Op> getQueries() {
        return queries;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public List<String> getAnnotations() {
        return annotations;
    }
}
