/*
 * Runs the generator end to end on the demo mapping in a temporary folder. It checks the written
 * DDL, markdown and diagrams, reads the created tables back into a mapping, and compiles the
 * generated code and drives it. Tests that call createTables need MariaDB reachable at
 * CODEGEN_JDBC_URL or at the local default. Generated classes do not exist when the tests compile,
 * so they are loaded through a URLClassLoader and called reflectively by name.
 */
package afar.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import afar.codegen.model.Entity;
import afar.codegen.model.Field;
import afar.codegen.model.Mapping;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {
    /**
     * Uses the environment variable when it is set and not empty. Otherwise it falls back to the
     * local codegen database.
     */
    private static final String URL = StringUtils.defaultIfEmpty(System.getenv("CODEGEN_JDBC_URL"),
            "jdbc:mariadb://localhost:3306/codegen?user=codegen&password=codegen&nullDatabaseMeansCurrent=true");
    private static final List<File> FILES = Collections.singletonList(new File("src/test/resources/demo.xml"));

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(String path) throws Exception {
        return FileUtils.readFileToString(new File(tmp.getRoot(), path), "UTF-8");
    }

    /**
     * generateSql, then the tables from its DDL
     */
    private Connection createTables() throws Exception {
        // Must come first, because it writes the demo.sql, demo.md and demo.puml files that this
        // helper and its callers read.
        new Generator().generateSql(FILES, tmp.getRoot(), "plantuml");
        Connection conn = DriverManager.getConnection(URL);
        Statement stmt = conn.createStatement();
        // Dropping both tables lets repeated runs start empty on the same database.
        stmt.execute("DROP TABLE IF EXISTS t_user, t_user_group");
        // The DDL is split on ';' so each statement runs on its own. Blank pieces, such as the
        // tail after the last ';', are skipped.
        for (String sql : StringUtils.split(read("demo.sql"), ";")) {
            if (StringUtils.isNotBlank(sql)) {
                stmt.execute(sql);
            }
        }
        // The caller owns this connection and must close it.
        return conn;
    }

    @Test
    public void generateSql() throws Exception {
        createTables().close();
        String puml = read("demo.puml");
        // Each table gets a second-level heading in the markdown.
        assertTrue(read("demo.md").contains("## t_user\n") && read("demo.md").contains("## t_user_group\n"));
        assertTrue(puml.startsWith("@startuml") && puml.trim().endsWith("@enduml"));
        assertTrue(puml.contains("class User {") && puml.contains("class UserGroup {"));
        // Checks that User's relation to UserGroup appears as an n-to-1 arrow.
        assertTrue(puml.contains("User \"n\" --> \"1\" UserGroup"));
        new Generator().generateSql(FILES, tmp.getRoot(), "mermaid");
        String mmd = read("demo.mmd");
        // Mermaid output must carry none of PlantUML's @ markers.
        assertTrue(mmd.startsWith("classDiagram") && mmd.contains("class User {") && !mmd.contains("@"));
    }

    /**
     * Flattens table names, comments, and each column's SQL name, type and pk, increment and
     * nullable flags into one string. Two mappings can then be compared regardless of Java-side
     * names.
     */
    private static String describe(Mapping mapping) {
        StringBuilder sb = new StringBuilder();
        for (Entity e : mapping.getEntities()) {
            sb.append(e.getSqlName()).append(' ').append(e.getComment()).append(':');
            for (Field f : e.getFields()) {
                sb.append(' ').append(f.getSqlName()).append(' ').append(f.getSqlType()).append(f.isPk() ? " pk" : "")
                        .append(f.isIncrement() ? " increment" : "").append(f.isNullable() ? " nullable" : "");
            }
        }
        return sb.toString();
    }

    @Test
    public void mappingGeneratorReadsTablesBack() throws Exception {
        String xml;
        try (Connection conn = createTables()) {
            // The pattern t_user% matches both t_user and t_user_group, so the read-back mapping
            // holds both entities.
            xml = new MappingGenerator().generate(conn, "t_user%");
        }
        Mapping back = new MappingParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), "back");
        // Read-back must match demo.xml on every compared property, including the order of
        // entities and of columns.
        assertEquals(describe(new MappingParser().parse(new FileInputStream(FILES.get(0)), "demo")), describe(back));
        // Index 8 is expected to be gmt_create in the first entity. Its now() insert value must
        // survive the round trip through the database.
        Field gmtCreate = back.getEntities().get(0).getFields().get(8);
        assertEquals("gmt_create now()", gmtCreate.getSqlName() + " " + gmtCreate.getInsertValue());
    }

    /**
     * Matches on method name and argument count only. Int arguments such as 30 are boxed by the
     * varargs and unboxed again by invoke.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Turns a List of generated User objects into their names, keeping query order.
     */
    private static List<Object> names(Object users) throws Exception {
        List<Object> names = new ArrayList<Object>();
        for (Object user : (List<?>) users) {
            names.add(call(user, "getName"));
        }
        return names;
    }

    @Test
    public void generatedCodeWorksOnMariaDb() throws Exception {
        File dir = tmp.getRoot();
        // With true, Base files go under target/generated-sources, so the compile below scans the
        // whole folder for .java files.
        new Generator().generate(FILES, dir, true);
        Connection conn = createTables();
        File classes = tmp.newFolder("classes");
        // Compiles against the test's own classpath so the generated code can see iBATIS.
        List<String> args = new ArrayList<String>(Arrays.asList("-d", classes.getPath(), "-cp",
                System.getProperty("java.class.path")));
        for (File source : FileUtils.listFiles(dir, new String[] { "java" }, true)) {
            args.add(source.getPath());
        }
        // A zero exit code means every generated source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        // Adds the compiled classes and both resource roots, so sqlmap XML in either location
        // resolves as a classpath resource.
        ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL(),
                new File(dir, "target/generated-resources/").toURI().toURL(),
                new File(dir, "src/main/resources/").toURI().toURL() }, getClass().getClassLoader());
        // iBATIS loads resources through this loader, or it would not find the sqlmap files
        // written into the temporary folder.
        Resources.setDefaultClassLoader(loader);
        SqlMapClient client = SqlMapClientBuilder.buildSqlMapClient(new FileReader(new File(dir, "demo-sqlmap-config.xml")));
        // Hands iBATIS the connection that created the tables, so the repository works on them
        // without a data source.
        client.setUserConnection(conn);
        Object repo = loader.loadClass("afar.demo.repo.impl.UserRepoImpl").getConstructor(SqlMapClient.class)
                .newInstance(client);

        Object ann = null;
        // Inserts ann, aged 30, then bob, aged 40, and keeps the first object. getId below relies
        // on insert having filled its id.
        for (String name : new String[] { "ann", "bob" }) {
            Object user = loader.loadClass("afar.demo.entity.User").newInstance();
            call(user, "setName", name);
            call(user, "setAge", name.equals("ann") ? 30 : 40);
            call(repo, "insert", user);
            ann = ann == null ? user : ann;
        }
        Object id = call(ann, "getId");
        ann = call(repo, "get", id);
        assertEquals("ann", call(ann, "getName"));

        Map<String, Object> params = new HashMap<String, Object>();
        // age desc puts bob, 40, before ann, 30.
        params.put("orderBy", "age desc");
        assertEquals(Arrays.asList("bob", "ann"), names(call(repo, "query", params)));
        // Adding ageGt 35 leaves only bob.
        params.put("ageGt", 35);
        assertEquals(Arrays.asList("bob"), names(call(repo, "query", params)));

        call(ann, "setAge", 31);
        // The first update changes one row and sets syncVersion to 1. Repeating it with the old
        // object changes 0 rows.
        assertEquals(1, call(repo, "update", ann));
        assertEquals(1, call(call(repo, "get", id), "getSyncVersion"));
        assertEquals(0, call(repo, "update", ann));

        // Delete reports one row, and get then returns null, but the row stays in the table with
        // status -1.
        assertEquals(1, call(repo, "delete", id));
        assertNull(call(repo, "get", id));
        ResultSet rs = conn.createStatement().executeQuery("SELECT status FROM t_user WHERE id = " + id);
        assertTrue(rs.next());
        assertEquals(-1, rs.getInt(1));
        conn.close();
    }

    @Test
    public void generateKeepsEditedFilesAndPlacesBaseFiles() throws Exception {
        File dir = tmp.getRoot();
        new Generator().generate(FILES, dir, true);
        // Overwrites User.java and UserBase.java with a marker so the next run shows which file it
        // replaces.
        FileUtils.writeStringToFile(new File(dir, "src/main/java/afar/demo/entity/User.java"), "edited", "UTF-8");
        FileUtils.writeStringToFile(new File(dir, "target/generated-sources/afar/demo/entity/UserBase.java"), "edited", "UTF-8");
        new Generator().generate(FILES, dir, true);
        // A rerun leaves the existing User.java as edited but rewrites UserBase.java.
        assertEquals("edited", read("src/main/java/afar/demo/entity/User.java"));
        assertTrue(read("target/generated-sources/afar/demo/entity/UserBase.java").contains("class UserBase"));

        // With false, Base classes and base sqlmap files go under src/main instead of target.
        new Generator().generate(FILES, dir, false);
        assertTrue(read("src/main/java/afar/demo/entity/UserBase.java").contains("class UserBase"));
        assertTrue(read("src/main/resources/sqlmap/user-base.xml").contains("<sqlMap namespace=\"user\">"));
    }

    @Test
    public void ownTemplates() throws Exception {
        File dir = tmp.getRoot();
        File tpl = tmp.newFile("own.ftl");
        // A custom template names its own output file through __file, relative to the output
        // folder. Entity name user gives own/user.
        FileUtils.writeStringToFile(tpl, "<#assign __file = \"own/\" + entity.name>${entity.sqlName}", "UTF-8");
        List<URL> tpls = Collections.singletonList(tpl.toURI().toURL());
        new Generator().generate(FILES, tpls, dir, true);
        assertEquals("t_user", read("own/user"));

        // generateSql templates see mapping and umlFormat. Here mapping.name demo names the file,
        // and its content is the format passed in.
        FileUtils.writeStringToFile(tpl, "<#assign __file = mapping.name>${umlFormat}", "UTF-8");
        new Generator().generateSql(FILES, tpls, dir, "mermaid");
        assertEquals("mermaid", read("demo"));

        FileUtils.writeStringToFile(tpl, "${entity.name}", "UTF-8");
        // A template that never assigns __file makes generate throw with exactly this message.
        assertEquals("__file required in tpl", assertThrows(Exception.class,
                () -> new Generator().generate(FILES, tpls, dir, true)).getMessage());
    }
}
