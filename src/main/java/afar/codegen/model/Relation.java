/*
 * Links an entity to another one: to holds the target's name, such as UserGroup, and type holds a
 * relation kind string.
 */
package afar.codegen.model;

/**
 * 实体间的关联
 */
public class Relation extends BaseModel {
    private String to;
    private String type;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
