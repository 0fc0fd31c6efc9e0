/*
 * Tests MappingParser against the demo file and small inline XML. It covers naming, Java and SQL
 * type inference, query and order options, version detection and error messages. The helpers wrap
 * given fields in a mapping with package p and one entity on table t. They flatten fields to name,
 * type and sqlType for exact string comparison.
 */
package afar.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import afar.codegen.model.Entity;
import afar.codegen.model.Field;
import afar.codegen.model.Mapping;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;

public class MappingParserTest {
    /**
     * Parses from an in-memory UTF-8 stream and names the mapping m.
     */
    private static Mapping parse(String xml) throws Exception {
        return new MappingParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), "m");
    }

    /**
     * mappingAttrs is pasted into the mapping element, so it can override mapping-level defaults
     * such as usePrimeType.
     */
    private static List<Field> fields(String mappingAttrs, String fields) throws Exception {
        return parse("<mapping package='p' " + mappingAttrs + "><entity table='t'>" + fields + "</entity></mapping>")
                .getEntities().get(0).getFields();
    }

    private static String describe(List<Field> fields) {
        StringBuilder sb = new StringBuilder();
        for (Field f : fields) {
            sb.append(f.getName()).append(' ').append(f.getType()).append(' ').append(f.getSqlType()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void parsesMapping() throws Exception {
        Mapping mapping = new MappingParser().parse(new FileInputStream("src/test/resources/demo.xml"), "demo");
        assertEquals("demo", mapping.getName());
        Entity user = mapping.getValidEntities().get(0);
        // The demo user entity has ten fields that are not disabled.
        assertEquals("user t_user afar.demo 用户 10", user.getName() + " " + user.getSqlName() + " " + user.getPkg()
                + " " + user.getComment() + " " + user.getValidFields().size());
        assertEquals("UserGroup", user.getRelations().get(0).getTo());
        assertEquals("idx_group [group_id] 按组查", user.getIndexes().get(0).getName() + " "
                + user.getIndexes().get(0).getColumns() + " " + user.getIndexes().get(0).getComment());
    }

    @Test
    public void names() throws Exception {
        Mapping mapping = parse("<mapping package=' afar.x ' prefix='my' postfix='Do' strip='t_'><entity table='T_USER_GROUP'>"
                + "<field column='group_id' sqlType='bigint' pk='true'/><field column='is_vip' sqlType='tinyint' nullable='true'/>"
                + "<field name='userName' type='String'/></entity><entity name='order'><field name='id' type='long' pk='true'/>"
                + "</entity></mapping>");
        assertEquals("afar.x", mapping.getPkg());
        Entity group = mapping.getEntities().get(0);
        // T_USER_GROUP loses t_ despite the case difference, becomes UserGroup, and is then
        // wrapped as myUserGroupDo.
        assertEquals("UserGroup myUserGroupDo", group.getShortName() + " " + group.getName());
        // is_vip becomes vip, and as a nullable tinyint it maps to Boolean. userName, given no
        // column, gets varchar.
        assertEquals("groupId Long bigint;vip Boolean tinyint;userName String varchar;", describe(group.getFields()));
        // group_id gives the constant GROUP_ID, and the name userName gives the column user_name.
        assertEquals("GROUP_ID user_name", group.getFields().get(0).getConstantName() + " "
                + group.getFields().get(2).getSqlName());
        // An entity given only a name uses it unchanged as the SQL name, while prefix and postfix
        // still apply to the Java name.
        assertEquals("myOrderDo order", mapping.getEntities().get(1).getName() + " " + mapping.getEntities().get(1).getSqlName());
    }

    @Test
    public void javaTypes() throws Exception {
        String fields = "<field column='id' sqlType='int' pk='true'/><field column='a' sqlType='int'/>"
                + "<field column='b' sqlType='int unsigned' nullable='true'/><field column='c' sqlType='decimal'/>";
        // Only a non-nullable, non-pk int becomes primitive int. id and the nullable b stay
        // Integer, and decimal gives BigDecimal.
        assertEquals("id Integer int;a int int;b Integer int;c BigDecimal decimal;", describe(fields("", fields)));
        // usePrimeType false on the mapping boxes the plain int column a as Integer, but field b's
        // own true still gives primitive long.
        assertEquals("id Integer int;a Integer int;b long bigint;", describe(fields("usePrimeType='false'",
                "<field column='id' sqlType='int' pk='true'/><field column='a' sqlType='int'/>"
                + "<field column='b' sqlType='bigint' usePrimeType='true'/>")));
    }

    @Test
    public void sqlTypeFromType() throws Exception {
        // Without sqlType, the SQL type follows the Java type. Integer with precision 4 gives
        // smallint, boolean gives tinyint, Date gives timestamp, and plain Integer gives int.
        assertEquals("id long bigint;a String varchar;b Integer smallint;c int int;d boolean tinyint;e Date timestamp;"
                + "f byte[] blob;g Integer int;", describe(fields("", "<field name='id' type='long' pk='true'/><field name='a' type='String'/>"
                + "<field name='b' type='Integer' precision='4'/><field name='c' type='int' precision='9'/>"
                + "<field name='d' type='boolean'/><field name='e' type='Date'/><field name='f' type='byte[]'/>"
                + "<field name='g' type='Integer'/>")));
    }

    @Test
    public void fieldRules() throws Exception {
        List<Field> fields = fields("", "<field column='id' sqlType='bigint' pk='true' increment='true' nullable='true'/>"
                + "<field column='name' sqlType='varchar' query='true' order='true'/>"
                + "<field column='age' sqlType='int' query='gt,like' order='desc'/><field column='sync_version' sqlType='int'/>");
        Field id = fields.get(0);
        // The incrementing pk comes out non-nullable even though nullable='true'. Its insert and
        // update values are the string false.
        assertEquals("false false false", id.isNullable() + " " + id.getInsertValue() + " " + id.getUpdateValue());
        // query='true' means [eq], and order='true' means both directions.
        assertEquals("[eq] [asc, desc]", fields.get(1).getQueries() + " " + fields.get(1).getOrders());
        assertEquals("[gt, like] [desc]", fields.get(2).getQueries() + " " + fields.get(2).getOrders());
        // No attribute is needed: the column name sync_version alone marks the field as the
        // version.
        assertTrue(fields.get(3).isVersion());
    }

    @Test
    public void errors() throws Exception {
        // A mapping without a pk fails with a wrapped exception whose cause says "Pk not found".
        assertEquals("Pk not found", assertThrows(RuntimeException.class,
                () -> fields("", "<field column='a' sqlType='int'/>")).getCause().getMessage());
        // A missing package, or a missing sqlType on a column field, fails with a message that
        // names the attribute.
        assertTrue(assertThrows(Exception.class, () -> parse("<mapping/>")).getMessage().contains("package"));
        assertTrue(assertThrows(RuntimeException.class, () -> fields("", "<field column='id' pk='true'/>"))
                .getMessage().contains("sqlType"));
    }
}
