/*
 * Describes one table: its Java and SQL names, package, comment, parent, a disable flag, and lists
 * of imports, fields, relations and indexes. All four lists start empty and are returned by
 * reference. Only imports has a setter, so callers fill fields, relations and indexes through
 * their getters. getValidFields leaves out disabled fields.
 */
package afar.codegen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体, 对应一张表
 */
public class Entity extends BaseModel {
    private String name;
    /**
     * In the parser test, a table T_USER_GROUP with prefix my and postfix Do gives shortName
     * UserGroup, while name is myUserGroupDo.
     */
    private String shortName;
    private String sqlName;
    private String pkg;
    private String comment;
    private String parent;
    private boolean disable;
    /**
     * Every list getter returns this live list, so adding to a returned list changes the entity.
     */
    private List<String> imports = new ArrayList<String>();
    private List<Field> fields = new ArrayList<Field>();
    private List<Relation> relations = new ArrayList<Relation>();
    private List<Index> indexes = new ArrayList<Index>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSqlName() {
        return sqlName;
    }

    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public List<String> getImports() {
        return imports;
    }

    public void setImports(List<String> imports) {
        this.imports = imports;
    }

    /**
     * Fields keep mapping order, and tests index into this list by position.
     */
    public List<Field> getFields() {
        return fields;
    }

    public List<Relation> getRelations() {
        return relations;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    /**
     * 去掉disable的
     */
    public List<Field> getValidFields() {
        // Builds a new list on each call, in the same order. Changes to the copy do not touch
        // fields.
        List<Field> list = new ArrayList<Field>();
        for (Field item : fields) {
            if (!item.isDisable()) {
                list.add(item);
            }
        }
        return list;
    }
}
