/*
 * Represents one mapping file: its name, Java package, naming options, disable and usePrimeType
 * defaults, and its entities. The entity list starts empty and is returned by reference for
 * filling. getValidEntities copies out the entities that are not disabled, in order.
 */
package afar.codegen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * mapping文件
 */
public class Mapping extends BaseModel {
    /**
     * Comes from the name given to the parser, not from the XML, as in parse(stream, "demo").
     */
    private String name;
    /**
     * Stored trimmed, so ' afar.x ' becomes afar.x.
     */
    private String pkg;
    /**
     * With strip t_, prefix my and postfix Do, table T_USER_GROUP gives short name UserGroup and
     * name myUserGroupDo. The strip matches regardless of case.
     */
    private String prefix;
    private String postfix;
    private String strip;
    private boolean disable;
    /**
     * Sets the default for fields. In the parser test, false boxes int columns to Integer, while a
     * field's own true still gives long.
     */
    private boolean usePrimeType;
    private List<Entity> entities = new ArrayList<Entity>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getStrip() {
        return strip;
    }

    public void setStrip(String strip) {
        this.strip = strip;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isUsePrimeType() {
        return usePrimeType;
    }

    public void setUsePrimeType(boolean usePrimeType) {
        this.usePrimeType = usePrimeType;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * 去掉disable的
     */
    public List<Entity> getValidEntities() {
        // Returns a new list on each call. Disabling an entity afterwards does not change a list
        // that was already returned.
        List<Entity> list = new ArrayList<Entity>();
        for (Entity item : entities) {
            if (!item.isDisable()) {
                list.add(item);
            }
        }
        return list;
    }
}
