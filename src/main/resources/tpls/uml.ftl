<#assign mermaid = umlFormat == "mermaid">
<#assign __file = mapping.name + mermaid?then(".mmd", ".puml")>
${mermaid?then("classDiagram", "@startuml")}
<#list mapping.validEntities as e>
<#assign C = e.name?cap_first>
class ${C} {
<#list e.validFields as f>
    ${f.type} ${f.name}
</#list>
}
<#list e.relations as r>
${C} "${r.type?keep_before("..")}" --> "${r.type?keep_after("..")}" ${r.to}
</#list>
</#list>
<#if !mermaid>
@enduml
</#if>
