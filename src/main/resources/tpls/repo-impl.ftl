<#assign C = entity.name?cap_first>
<#assign N = entity.name>
<#assign __file = "src/main/java/" + entity.pkg?replace(".", "/") + "/repo/impl/" + C + "RepoImpl.java">
<#assign pks = entity.validFields?filter(f -> f.pk)>
<#assign K = (pks?size == 1)?then(pks[0].type, C)>
package ${entity.pkg}.repo.impl;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import com.ibatis.sqlmap.client.SqlMapClient;

import ${entity.pkg}.entity.${C};
import ${entity.pkg}.repo.${C}Repo;

public class ${C}RepoImpl implements ${C}Repo {
    private final SqlMapClient sqlMapClient;

    public ${C}RepoImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    public ${C} get(${K} key) throws SQLException {
        return (${C}) sqlMapClient.queryForObject("${N}.get", key);
    }

    public void insert(${C} ${N}) throws SQLException {
        sqlMapClient.insert("${N}.insert", ${N});
    }

    public int update(${C} ${N}) throws SQLException {
        return sqlMapClient.update("${N}.update", ${N});
    }

    public int delete(${K} key) throws SQLException {
        return sqlMapClient.delete("${N}.delete", key);
    }

    @SuppressWarnings("unchecked")
    public List<${C}> query(Map<String, Object> params) throws SQLException {
        return sqlMapClient.queryForList("${N}.query", params);
    }
}
