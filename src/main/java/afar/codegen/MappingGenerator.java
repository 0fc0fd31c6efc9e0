/*
 * Builds mapping XML from JDBC database metadata. For each table matching the pattern it adds an
 * entity element with the table name and comment, then one field element per column carrying SQL
 * type, varchar length, nullability, primary key, auto increment, default and comment. A few
 * conventional column names also get fixed insert, update or soft-delete values. The root carries
 * the package attribute that MappingParser requires, and the document is returned as a
 * pretty-printed UTF-8 string.
 */
package afar.codegen;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MappingGenerator {
    /**
     * 生成mapping的xml串
     */
    public String generate(Connection conn, String tableNamePattern) throws Exception {
        Document document = DocumentHelper.createDocument();
        // The root element is placed in the mapping namespace so child elements added below
        // inherit it.
        Element mapping = document.addElement("mapping", "http://git.example/sailor/mapping/1.0.0");
        mapping.addAttribute("package", "afar");

        // The xsi:schemaLocation attribute pairs the mapping namespace with its schema file.
        mapping.addAttribute(
            QName.get("schemaLocation", "xsi", "http://www.w3.org/2001/XMLSchema-instance"),
            "http://git.example/sailor/mapping/1.0.0 "
                    + "http://git.example/sailor/sailor/raw/master/sailor-core/src/main/resources/xsd/mapping-1.0.0.xsd");

        DatabaseMetaData meta = conn.getMetaData();
        // Null catalog and schema match any; only plain tables are listed, so views are left out.
        ResultSet tables = meta.getTables(null, null, tableNamePattern, new String[] { "TABLE" });
        while (tables.next()) {
            String name = tables.getString("TABLE_NAME");
            // Tables whose names start with "__test" get no entity.
            if (name.startsWith("__test")) {
                continue;
            }
            Element entity = mapping.addElement("entity");
            entity.addAttribute("table", name);
            String comment = tables.getString("REMARKS");
            // When the driver reports no remarks, the comment is read from the table's DDL
            // instead.
            if (StringUtils.isEmpty(comment)) {
                comment = getTableComment(conn, name);
            }
            entity.addAttribute("comment", comment);

            // 获取主键
            ResultSet pk = meta.getPrimaryKeys(null, null, name);
            Set<String> pks = new HashSet<String>();
            while (pk.next()) {
                pks.add(pk.getString("COLUMN_NAME"));
            }
            pk.close();

            // A "%" schema pattern matches columns in any schema.
            ResultSet columns = meta.getColumns(null, "%", name, "%");
            while (columns.next()) {
                Element field = entity.addElement("field");
                String fieldName = columns.getString("COLUMN_NAME");
                // Lowercased so the "varchar" check and the sqlType attribute use one spelling.
                String fieldType = columns.getString("TYPE_NAME").toLowerCase();
                String fieldSize = columns.getString("COLUMN_SIZE");
                field.addAttribute("column", fieldName);
                field.addAttribute("sqlType", fieldType);
                if (fieldType.equals("varchar")) {
                    field.addAttribute("length", fieldSize);
                }

                // null, pk, increment
                if ("YES".equals(columns.getString("IS_NULLABLE"))) {
                    addAttr(field, "nullable", "true");
                }
                if (pks.contains(fieldName)) {
                    addAttr(field, "pk", "true");
                }
                if ("YES".equals(columns.getString("IS_AUTOINCREMENT"))) {
                    addAttr(field, "increment", "true");
                }

                // addAttr leaves the attribute out when the column reports no default or remark.
                addAttr(field, "defaultValue", columns.getString("COLUMN_DEF"));
                addAttr(field, "comment", columns.getString("REMARKS"));

                // 默认逻辑处理
                if ("id".equals(fieldName)) {
                    field.addAttribute("updateValue", "false");
                } else if ("gmt_create".equals(fieldName)) {
                    field.addAttribute("insertValue", "now()");
                    field.addAttribute("updateValue", "false");
                } else if ("gmt_modified".equals(fieldName)) {
                    field.addAttribute("insertValue", "now()");
                    field.addAttribute("updateValue", "now()");
                } else if ("status".equals(fieldName)) {
                    field.addAttribute("softDeleteValue", "-1");
                } else if ("sync_version".equals(fieldName)) {
                    field.addAttribute("insertValue", "false");
                    field.addAttribute("updateValue", "false");
                }
            }
            columns.close();
        }
        tables.close();

        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("utf-8");
        StringWriter sw = new StringWriter();
        XMLWriter writer = new XMLWriter(sw, format);
        writer.write(document);
        writer.close();

        return sw.toString();
    }

    /**
     * Runs MySQL-style "show create table" and reads the DDL text from column 2. It takes the text
     * after the last "COMMENT='" (9 characters skipped) up to the final character, e.g. a DDL
     * ending "COMMENT='users'" gives "users". Any exception gives null.
     */
    private String getTableComment(Connection conn, String name) {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("show create table " + name);
            rs.next();
            String ddl = rs.getString(2);
            int index = ddl.lastIndexOf("COMMENT='");
            if (index < 0) {
                return null;
            }
            return ddl.substring(index + 9, ddl.length() - 1);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    /**
     * Adds the attribute only for non-null values, so absent metadata produces no attribute.
     */
    private void addAttr(Element el, String name, Object value) {
        if (value != null) {
            el.addAttribute(name, value.toString());
        }
    }
}
