<#assign C = entity.name?cap_first>
<#assign __file = "src/main/java/" + entity.pkg?replace(".", "/") + "/entity/" + C + ".java">
package ${entity.pkg}.entity;

/**
 * ${entity.comment}
 */
public class ${C} extends ${C}Base {
}
