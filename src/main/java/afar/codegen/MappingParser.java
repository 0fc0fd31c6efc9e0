/*
 * Parses mapping XML into the Mapping, Entity, Field, Relation and Index model, filling defaults
 * and deriving missing names and types. parse reads the root attributes and treats each child
 * element as an entity. parseEntity derives entity names and passes field, relation and index
 * elements to their parsers. parseField resolves names, flags, default values and the Java and SQL
 * type pair. Every model object first gets its element's raw attributes as a map, and its getAttr
 * calls read from that map. Parse errors are rethrown with the offending element's XML in the
 * message.
 */
package afar.codegen;

import afar.codegen.model.Entity;
import afar.codegen.model.Field;
import afar.codegen.model.Index;
import afar.codegen.model.Mapping;
import afar.codegen.model.Op;
import afar.codegen.model.Order;
import afar.codegen.model.Relation;
import afar.codegen.model.SqlType;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MappingParser {
    public Mapping parse(InputStream input, String name) throws Exception {
        Element root = new SAXReader().read(input).getRootElement();
        Mapping mapping = new Mapping();
        mapping.setAttrs(attrsToMap(root));
        // An explicit name attribute overrides the name derived from the file.
        mapping.setName(mapping.getAttr("name", name));
        // The package attribute is required and trimmed; entities copy it.
        mapping.setPkg(StringUtils.trim(mapping.getRequiredAttr("package")));
        mapping.setPrefix(mapping.getAttr("prefix", ""));
        mapping.setPostfix(mapping.getAttr("postfix", ""));
        mapping.setStrip(mapping.getAttr("strip", ""));
        mapping.setDisable(mapping.getBooleanAttr("disable", false));

        // Primitive Java types are used by default unless the mapping or field says otherwise.
        mapping.setUsePrimeType(mapping.getBooleanAttr("usePrimeType", true));

        // Every child element is parsed as an entity, whatever its element name.
        List<Element> nodes = root.elements();
        for (Element node : nodes) {
            try {
                mapping.getEntities().add(parseEntity(node, mapping));
            } catch (Exception e) {
                throw new RuntimeException("Parse entity from [" + node.asXML() + "] error, " + e.getMessage(), e);
            }
        }
        return mapping;
    }

    private Entity parseEntity(Element el, Mapping mapping) {
        Entity entity = new Entity();
        entity.setAttrs(attrsToMap(el));

        // When name is absent, it is derived from the lowercased table name with every occurrence
        // of strip removed; when table is absent, it is derived from the name.
        String name = StringUtils.capitalize(entity.getAttr("name"));
        String tableName = entity.getAttr("table");
        if (StringUtils.isEmpty(name)) {
            Validate.notEmpty(tableName, "tableName for [" + el.asXML() + "] is required");
            name = StrUtils.underscoreToCamel(StringUtils.remove(tableName.toLowerCase(), mapping.getStrip()), false);
        } else if (StringUtils.isEmpty(tableName)) {
            tableName = StrUtils.camelToUnderscore(name);
        }
        entity.setShortName(name);
        // The full name wraps the short name in prefix and postfix and lowercases the first
        // letter, e.g. prefix "", name "User", postfix "DO" gives "userDO".
        entity.setName(StringUtils.uncapitalize(mapping.getPrefix() + name + mapping.getPostfix()));
        entity.setSqlName(tableName);
        entity.setPkg(mapping.getPkg());
        entity.setComment(StringUtils.trimToNull(entity.getAttr("comment")));
        entity.setParent(StringUtils.trimToNull(entity.getAttr("parent")));
        entity.setDisable(entity.getBooleanAttr("disable", false));

        String imports = entity.getAttr("imports");
        if (StringUtils.isNotEmpty(imports)) {
            // Commas, semicolons and spaces all separate entries; runs of separators yield no
            // empty entries.
            entity.setImports(Arrays.asList(StringUtils.split(imports, ",; ")));
        }

        List<Element> nodes = el.elements();
        // At least one field must be marked pk, otherwise the entity is rejected.
        boolean hasPk = false;
        for (Element node : nodes) {
            try {
                // Child elements other than field, relation and index are ignored.
                if ("field".equals(node.getName())) {
                    Field field = parseField(node, entity, mapping);
                    if (field.isPk()) {
                        hasPk = true;
                    }
                    entity.getFields().add(field);
                } else if ("relation".equals(node.getName())) {
                    entity.getRelations().add(parseRelation(node, entity));
                } else if ("index".equals(node.getName())) {
                    entity.getIndexes().add(parseIndex(node, entity));
                }
            } catch (Exception e) {
                throw new RuntimeException("Parse field from [" + node.asXML() + "] error, " + e.getMessage(), e);
            }
        }

        if (!hasPk) {
            throw new RuntimeException("Pk not found");
        }

        return entity;
    }

    private Relation parseRelation(Element node, Entity entity) {
        Relation relation = new Relation();
        relation.setAttrs(attrsToMap(node));
        relation.setTo(relation.getRequiredAttr("to"));
        // A relation without a type defaults to "n..1"; "to" is required.
        relation.setType(relation.getAttr("type", "n..1"));

        return relation;
    }

    private Index parseIndex(Element node, Entity entity) {
        Index index = new Index();
        index.setAttrs(attrsToMap(node));
        index.setName(index.getRequiredAttr("name"));
        index.setUnique(index.getBooleanAttr("unique", false));
        // Index columns are required and split on commas, semicolons or spaces.
        Collections.addAll(index.getColumns(), StringUtils.split(index.getRequiredAttr("columns"), ",; "));

        index.setComment(StringUtils.trimToNull(index.getAttr("comment")));
        return index;
    }

    private Field parseField(Element node, Entity entity, Mapping mapping) {
        Field field = new Field();
        field.setAttrs(attrsToMap(node));

        String name = field.getAttr("name");
        String columnName = field.getAttr("column");
        if (StringUtils.isEmpty(name)) {
            Validate.notEmpty(columnName, "columnName for [" + node.asXML() + "] is required");
            name = StrUtils.underscoreToCamel(columnName, true);
        } else if (StringUtils.isEmpty(columnName)) {
            columnName = StrUtils.camelToUnderscore(name);
        }
        field.setName(name);
        field.setSqlName(columnName);

        field.setComment(StringUtils.trimToNull(field.getAttr("comment")));
        field.setDisable(field.getBooleanAttr("disable", false));
        field.setInitValue(field.getAttr("initValue"));

        String type = field.getAttr("type");
        String sqlType = field.getAttr("sqlType");
        field.setType(type);

        field.setNullable(field.getBooleanAttr("nullable", false));
        field.setPk(field.getBooleanAttr("pk", false));
        String version = field.getAttr("version");
        // An explicit version attribute wins and counts only when exactly "true"; otherwise a
        // sync_version column is the version field.
        if (version != null) {
            field.setVersion("true".equals(version));
        } else if ("sync_version".equals(field.getSqlName())) {
            field.setVersion(true);
        }

        // A primary key is always non-null, even if nullable was set.
        if (field.isPk() && field.isNullable()) {
            field.setNullable(false);
        }
        field.setIncrement(field.getBooleanAttr("increment", false));
        field.setShardKey(field.getBooleanAttr("shardKey", false));

        // limitation
        field.setLength(Integer.parseInt(field.getAttr("length", "0")));
        field.setPrecision(Integer.parseInt(field.getAttr("precision", "0")));
        field.setScale(Integer.parseInt(field.getAttr("scale", "0")));

        // 默认值
        field.setDefaultValue(field.getAttr("defaultValue"));
        field.setSoftDeleteValue(field.getAttr("softDeleteValue"));
        field.setInsertValue(field.getAttr("insertValue"));
        field.setUpdateValue(field.getAttr("updateValue"));

        // These overrides apply after the attributes: increment fields get insertValue "false" and
        // pk fields get updateValue "false".
        if (field.isIncrement()) {
            field.setInsertValue("false");
        }
        if (field.isPk()) {
            field.setUpdateValue("false");
        }

        // 扩展
        field.setDiff(field.getBooleanAttr("diff", false));
        // A field-level usePrimeType overrides the mapping's setting; only exactly "true" enables
        // it.
        String usePrimeType = field.getAttr("usePrimeType");
        if (usePrimeType == null) {
            field.setUsePrimeType(mapping.isUsePrimeType());
        } else {
            field.setUsePrimeType("true".equals(usePrimeType));
        }
        field.setView(field.getBooleanAttr("view", true));
        field.setEdit(field.getBooleanAttr("edit", true));
        field.setDict(field.getAttr("dict"));

        // 设置java/sql类型
        if (StringUtils.isEmpty(type)) {
            Validate.notEmpty(sqlType, "sqlType for [" + node.asXML() + "] is required");
            sqlType = StringUtils.substringBefore(sqlType, " ");
            SqlType st = SqlType.valueOf(sqlType.toUpperCase());
            // A pk always takes getJavaType, and a nullable or non-prime field takes it too;
            // getPrimeJavaType is used only when usePrimeType is set and the field is non-null.
            if (field.isPk()) {
                // pk都是包装类型
                field.setType(st.getJavaType());
            } else if (field.getAttr("name") == null && name.startsWith("is")) {
                field.setType(field.isNullable() ? "Boolean" : "boolean");
                field.setName(StringUtils.uncapitalize(name.substring(2)));
            } else if (field.isUsePrimeType() && !field.isNullable()) {
                field.setType(st.getPrimeJavaType());
            } else {
                field.setType(st.getJavaType());
            }
        } else if (StringUtils.isEmpty(sqlType)) {
            if ("String".equals(type)) {
                sqlType = SqlType.VARCHAR.name();
            } else if ("boolean".equalsIgnoreCase(type) || "byte".equalsIgnoreCase(type)) {
                sqlType = SqlType.TINYINT.name();
            } else if ("short".equalsIgnoreCase(type) || "char".equals(type) || "Character".equals(type)) {
                sqlType = SqlType.SMALLINT.name();
            } else if ("Integer".equals(type) || "int".equals(type)) {
                // Precision picks the integer size: below 3 TINYINT, below 5 SMALLINT, below 7
                // MEDIUMINT, else INT; no precision means 10 and gives INT, precision 4 gives
                // SMALLINT.
                int len = field.getPrecision() > 0 ? field.getPrecision() : 10; // 未设精度时按int
                if (len < 3) {
                    sqlType = SqlType.TINYINT.name();
                } else if (len < 5) {
                    sqlType = SqlType.SMALLINT.name();
                } else if (len < 7) {
                    sqlType = SqlType.MEDIUMINT.name();
                } else {
                    sqlType = SqlType.INT.name();
                }
            } else if ("long".equalsIgnoreCase(type)) {
                sqlType = SqlType.BIGINT.name();
            } else if ("float".equalsIgnoreCase(type)) {
                sqlType = SqlType.FLOAT.name();
            } else if ("double".equalsIgnoreCase(type)) {
                sqlType = SqlType.DOUBLE.name();
            } else if ("byte[]".equals(type)) {
                sqlType = SqlType.BLOB.name();
            } else if ("Date".equals(type)) {
                sqlType = SqlType.TIMESTAMP.name();
            } else {
                // Any unlisted Java type is stored as VARCHAR.
                sqlType = SqlType.VARCHAR.name();
            }
        }
        field.setSqlType(sqlType.toLowerCase());

        // 特殊操作
        field.setHandler(field.getAttr("handler"));
        // The constant name is the field name's underscore form uppercased.
        field.setConstantName(StrUtils.camelToUnderscore(field.getName()).toUpperCase());

        // 查询条件
        String query = field.getAttr("query");
        if (StringUtils.isNotEmpty(query)) {
            // A truthy value such as "true" or "yes" enables only eq; otherwise the value is a
            // list of Op names, and an unknown name throws.
            if (BooleanUtils.toBoolean(query)) {
                field.getQueries().add(Op.eq);
            } else {
                for (String op : StringUtils.split(query, ",; ")) {
                    if (!StringUtils.isEmpty(op)) {
                        field.getQueries().add(Op.valueOf(op));
                    }
                }
            }
        }

        // 排序条件
        String order = field.getAttr("order");
        if (StringUtils.isNotEmpty(order)) {
            // A truthy value allows both asc and desc; otherwise it must be a single Order name.
            if (BooleanUtils.toBoolean(order)) {
                field.getOrders().add(Order.asc);
                field.getOrders().add(Order.desc);
            } else {
                field.getOrders().add(Order.valueOf(order));
            }
        }

        // 注解
        String annotations = field.getAttr("annotation");
        if (StringUtils.isNotEmpty(annotations)) {
            // Annotations are separated by "|", so an annotation can itself contain commas.
            for (String ann : StringUtils.split(annotations, "|")) {
                field.getAnnotations().add(ann);
            }
        }

        return field;
    }

    /**
     * Keys are attribute local names, so a namespace prefix is not part of the key.
     */
    private Map<String, String> attrsToMap(Element el) {
        List<Attribute> attrs = el.attributes();
        Map<String, String> map = new HashMap<String, String>(attrs.size());
        for (Attribute attr : attrs) {
            map.put(attr.getName(), attr.getValue());
        }
        return map;
    }
}
