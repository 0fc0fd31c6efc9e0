/*
 * Describes one table index: its name, comment, unique flag, and the column names it covers, in
 * order. The column list starts empty and has no setter, so callers add to it through getColumns.
 */
package afar.codegen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引
 */
public class Index extends BaseModel {
    private String name;
    private String comment;
    private boolean unique;
    /**
     * Holds SQL column names. The parser test expects [group_id] for idx_group.
     */
    private List<String> columns = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public List<String> getColumns() {
        return columns;
    }
}
