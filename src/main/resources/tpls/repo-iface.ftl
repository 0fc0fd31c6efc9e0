<#assign C = entity.name?cap_first>
<#assign __file = "src/main/java/" + entity.pkg?replace(".", "/") + "/repo/" + C + "Repo.java">
<#assign pks = entity.validFields?filter(f -> f.pk)>
<#assign K = (pks?size == 1)?then(pks[0].type, C)>
package ${entity.pkg}.repo;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import ${entity.pkg}.entity.${C};

/**
 * ${entity.comment}
 */
public interface ${C}Repo {
    ${C} get(${K} key) throws SQLException;

    void insert(${C} ${entity.name}) throws SQLException;

    int update(${C} ${entity.name}) throws SQLException;

    int delete(${K} key) throws SQLException;

    List<${C}> query(Map<String, Object> params) throws SQLException;
}
