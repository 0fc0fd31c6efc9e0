<#assign __file = mapping.name + ".md">
# ${mapping.name}
<#list mapping.validEntities as e>

## ${e.sqlName}

${e.comment}

| column | type | nullable | default | comment |
| --- | --- | --- | --- | --- |
<#list e.validFields as f>
| ${f.sqlName} | ${f.sqlType}<#if (f.length > 0)>(${f.length})<#elseif (f.precision > 0)>(${f.precision}<#if (f.scale > 0)>,${f.scale}</#if>)</#if> | ${f.nullable?then("YES", "NO")} | ${f.defaultValue} | ${f.comment} |
</#list>
</#list>
