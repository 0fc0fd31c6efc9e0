/*
 * Renders FreeMarker templates over parsed mapping files and writes each rendered result to disk.
 * The public methods either load a fixed list of classpath templates or take a caller-supplied
 * list, then parse all mapping files through loadMappings and run every template over every
 * enabled mapping. Code templates are rendered once per valid entity with the model key "entity".
 * SQL and document templates are rendered once per mapping with "mapping" and "umlFormat". Each
 * template must assign a __file variable giving the output path relative to the base directory.
 * All rendering shares the static configuration built once when the class loads.
 */
package afar.codegen;

import afar.codegen.model.Entity;
import afar.codegen.model.Mapping;

import freemarker.core.ArithmeticEngine;
import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateModel;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Generator {
    private static final Logger LOG = LoggerFactory.getLogger(Generator.class);
    /**
     * Shared by every Template built in this class, so these settings apply to all rendering.
     */
    private static Configuration CFG;
    /**
     * Per-entity templates; names ending in "-base.ftl" are the ones whose output path can be
     * redirected in generate.
     */
    private static String[] CODE_TPLS = new String[] { "entity-base.ftl", "entity.ftl", "sqlmap-base.ftl",
            "sqlmap.ftl", "repo-iface.ftl", "repo-impl.ftl" };
    /**
     * Per-mapping templates, rendered once for each enabled mapping rather than once per entity.
     */
    private static String[] SQL_TPLS = new String[] { "sqlmap-config.ftl", "sql.ftl", "markdown.ftl", "uml.ftl" };
    static {
        CFG = new Configuration(Configuration.VERSION_2_3_23);
        CFG.setDefaultEncoding("UTF-8");
        CFG.setDateFormat("yyyy-MM-dd");
        CFG.setTimeFormat("HH:mm:ss");
        CFG.setNumberFormat("0.######");
        // Classic compatibility makes undefined or null values render as empty text instead of
        // failing the template.
        CFG.setClassicCompatible(true);
        // Template errors are rethrown from env.process(), which aborts the whole run instead of
        // writing error text into the output.
        CFG.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // Arithmetic keeps the operands' numeric types where possible instead of always computing
        // in BigDecimal.
        CFG.setArithmeticEngine(ArithmeticEngine.CONSERVATIVE_ENGINE);
    }

    /**
     * Loads the code templates from the classpath folder /tpls/ and delegates to the overload
     * taking template URLs.
     */
    public void generate(List<File> mappingFiles, File basePath, boolean baseToTarget) throws Exception {
        List<URL> tpls = new ArrayList<URL>();
        for (String name : CODE_TPLS) {
            String path = "/tpls/" + name;
            LOG.debug("Load tpl: " + name);
            tpls.add(getClass().getResource(path));
        }
        generate(mappingFiles, tpls, basePath, baseToTarget);
    }

    /**
     * Loops templates outermost, then mappings, then entities, so one parsed template serves every
     * entity.
     */
    public void generate(List<File> mappingFiles, List<URL> tpls, File basePath, boolean baseToTarget) throws Exception {
        List<Mapping> mappings = loadMappings(mappingFiles);

        for (URL url : tpls) {
            Template template = new Template(url.getPath(), new InputStreamReader(url.openStream(), "UTF-8"), CFG);
            for (Mapping mapping : mappings) {
                if (mapping.isDisable()) {
                    continue;
                }
                for (Entity entity : mapping.getValidEntities()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("entity", entity);
                    StringWriter writer = new StringWriter();
                    // The environment is built and processed explicitly so that variables the
                    // template assigns, such as __file, can be read from it afterwards.
                    Environment env = template.createProcessingEnvironment(map, writer, null);
                    env.process();

                    TemplateModel filePath = env.getVariable("__file");
                    TemplateBooleanModel overwrite = (TemplateBooleanModel) env.getVariable("__overwrite");

                    Validate.notNull(filePath, "__file required in tpl");
                    String pathStr = filePath.toString();
                    // When base output does not go to target, base templates are redirected into
                    // the source tree, e.g. "target/generated-sources/afar/UserBase.java" becomes
                    // "src/main/java/afar/UserBase.java".
                    if (!baseToTarget && url.getPath().endsWith("-base.ftl")) {
                        pathStr = StringUtils.replaceEach(pathStr, new String[] { "target/generated-sources/",
                                "target/generated-resources/" }, new String[] { "src/main/java/",
                                "src/main/resources/" });
                    }
                    File path = new File(basePath, pathStr);
                    String content = writer.toString();
                    // An existing file is kept unless the template set __overwrite to true; even
                    // then identical content is not rewritten.
                    if (path.exists()) {
                        if (overwrite == null || !overwrite.getAsBoolean()) {
                            continue;
                        }
                        if (FileUtils.readFileToString(path, "UTF-8").equals(content)) {
                            continue;
                        }
                    } else {
                        // Parent directories are created only for new files; an existing file
                        // already has them.
                        FileUtils.forceMkdir(path.getParentFile());
                    }
                    FileUtils.writeStringToFile(path, content, "UTF-8");
                    LOG.info("Generate entity {} with tpl {} to [{}]", entity.getName(),
                            StringUtils.substringAfterLast(url.getPath(), "/"), path.getAbsolutePath());
                }
            }
        }
    }

    public void generateSql(List<File> mappingFiles, File genBasePath, String umlFormat) throws Exception {
        List<URL> tpls = new ArrayList<URL>();
        for (String name : SQL_TPLS) {
            String path = "/tpls/" + name;
            LOG.debug("Load tpl: " + name);
            tpls.add(getClass().getResource(path));
        }
        generateSql(mappingFiles, tpls, genBasePath, umlFormat);
    }

    /**
     * Unlike generate, this writes every result without an overwrite check, replacing whatever
     * file is there.
     */
    public void generateSql(List<File> mappingFiles, List<URL> tpls, File genBasePath, String umlFormat)
            throws Exception {
        // Each template is parsed once and reused for every mapping.
        List<Mapping> mappings = loadMappings(mappingFiles);
        for (URL url : tpls) {
            Template template = new Template(null, new InputStreamReader(url.openStream(), "utf-8"), CFG);
            for (Mapping mapping : mappings) {
                if (mapping.isDisable()) {
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mapping", mapping);
                map.put("umlFormat", umlFormat);
                StringWriter writer = new StringWriter();
                Environment env = template.createProcessingEnvironment(map, writer, null);
                env.process();

                TemplateModel filePath = env.getVariable("__file");
                Validate.notNull(filePath, "__file required in tpl");
                File path = new File(genBasePath, filePath.toString());

                FileUtils.forceMkdir(path.getParentFile());
                FileUtils.writeStringToFile(path, writer.toString(), "utf-8");
                LOG.info("Generate mapping from [{}] with tpl {} to [{}]", mapping.getName(),
                        StringUtils.substringAfterLast(url.getPath(), "/"), path.getAbsolutePath());
            }
        }
    }

    /**
     * 解析mapping文件
     */
    private List<Mapping> loadMappings(List<File> mappingFiles) throws Exception {
        List<Mapping> mappings = new ArrayList<Mapping>();
        MappingParser mp = new MappingParser();
        for (File mappingFile : mappingFiles) {
            InputStream is = null;
            try {
                is = FileUtils.openInputStream(mappingFile);
                LOG.info("Parse mapping from [{}]", mappingFile.getAbsolutePath());
                // The mapping's default name is the file name before its last dot, e.g.
                // "order.xml" gives "order".
                mappings.add(mp.parse(is, StringUtils.substringBeforeLast(mappingFile.getName(), ".")));
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                IOUtils.closeQuietly(is);
            }
        }
        return mappings;
    }
}
