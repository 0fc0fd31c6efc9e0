<#assign __file = mapping.name + ".sql">
<#list mapping.validEntities as e>
CREATE TABLE ${e.sqlName} (
<#list e.validFields as f>
    ${f.sqlName} ${f.sqlType}<#if (f.length > 0)>(${f.length})<#elseif (f.precision > 0)>(${f.precision}<#if (f.scale > 0)>,${f.scale}</#if>)</#if><#if !f.nullable> NOT NULL</#if><#if f.increment> AUTO_INCREMENT</#if><#if f.defaultValue?has_content> DEFAULT ${f.defaultValue}</#if><#if f.comment?has_content> COMMENT '${f.comment}'</#if>,
</#list>
    PRIMARY KEY (${e.validFields?filter(f -> f.pk)?map(f -> f.sqlName)?join(", ")})<#list e.indexes as i>,
    <#if i.unique>UNIQUE </#if>KEY ${i.name} (${i.columns?join(", ")})<#if i.comment?has_content> COMMENT '${i.comment}'</#if></#list>
)<#if e.comment?has_content> COMMENT='${e.comment}'</#if>;

</#list>
