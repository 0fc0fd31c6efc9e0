<#assign C = entity.name?cap_first>
<#assign __file = "target/generated-sources/" + entity.pkg?replace(".", "/") + "/entity/" + C + "Base.java">
<#assign __overwrite = true>
package ${entity.pkg}.entity;

import java.math.BigDecimal;
import java.util.Date;
<#list entity.imports as i>
import ${i};
</#list>

/**
 * 由codegen生成, 勿改
 */
public abstract class ${C}Base<#if entity.parent?has_content> extends ${entity.parent}</#if> {
<#list entity.validFields as f>
    public static final String ${f.constantName} = "${f.name}";
</#list>
<#list entity.validFields as f>

    /**
     * ${f.comment}
     */
<#list f.annotations as a>
    ${a}
</#list>
    private ${f.type} ${f.name}<#if f.initValue?has_content> = ${f.initValue}</#if>;
</#list>
<#list entity.validFields as f>
<#assign N = f.name?cap_first>

    public ${f.type} <#if f.type == "boolean">is<#else>get</#if>${N}() {
        return ${f.name};
    }

    public void set${N}(${f.type} ${f.name}) {
        this.${f.name} = ${f.name};
    }
</#list>
}
