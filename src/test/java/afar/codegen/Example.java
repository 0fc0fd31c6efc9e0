package afar.codegen;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Example &lt;outDir&gt; &lt;source&gt;...: each source is a mapping XML file, or a JDBC URL whose tables are read
 * into &lt;outDir&gt;/&lt;database&gt;.xml first; then the code, the DDL, the doc and the diagram go to outDir.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        File outDir = new File(args[0]);
        List<File> files = new ArrayList<File>();
        for (int i = 1; i < args.length; i++) {
            // Each JDBC source is written out as mapping XML first, then fed to Generator like any
            // file.
            if (args[i].startsWith("jdbc:")) {
                try (Connection conn = DriverManager.getConnection(args[i])) {
                    // The file is named after the connection's catalog, so the URL must select a
                    // database.
                    File file = new File(outDir, conn.getCatalog() + ".xml");
                    // "%" matches every table name.
                    FileUtils.writeStringToFile(file, new MappingGenerator().generate(conn, "%"), "UTF-8");
                    files.add(file);
                }
            } else {
                files.add(new File(args[i]));
            }
        }
        // true keeps Base classes under target/generated-sources. false would place them in
        // src/main/java.
        new Generator().generate(files, outDir, true);
        new Generator().generateSql(files, outDir, "plantuml");
    }
}
