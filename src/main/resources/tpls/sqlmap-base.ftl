<#assign C = entity.name?cap_first>
<#assign N = entity.name>
<#assign T = entity.sqlName>
<#assign __file = "target/generated-resources/sqlmap/" + N + "-base.xml">
<#assign __overwrite = true>
<#assign fields = entity.validFields>
<#assign pks = fields?filter(f -> f.pk)>
<#assign sd = fields?filter(f -> f.softDeleteValue?has_content)>
<#assign byPk = pks?map(f -> f.sqlName + " = #" + f.name + "#")?join(" AND ")>
<#if sd?has_content><#assign alive = sd[0].sqlName + " != " + sd[0].softDeleteValue></#if>
<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE sqlMap PUBLIC "-//ibatis.apache.org//DTD SQL Map 2.0//EN" "http://ibatis.apache.org/dtd/sql-map-2.dtd">
<!-- 由codegen生成, 勿改; 自己的语句写在${N}.xml -->
<sqlMap namespace="${N}">
    <resultMap id="result" class="${entity.pkg}.entity.${C}">
<#list fields as f>
        <result property="${f.name}" column="${f.sqlName}"<#if f.handler?has_content> typeHandler="${f.handler}"</#if>/>
</#list>
    </resultMap>

<#assign ins = fields?filter(f -> f.insertValue != "false")>
    <insert id="insert" parameterClass="${entity.pkg}.entity.${C}">
        INSERT INTO ${T} (${ins?map(f -> f.sqlName)?join(", ")})
        VALUES (${ins?map(f -> f.insertValue?has_content?then(f.insertValue, "#" + f.name + "#"))?join(", ")})
<#list pks?filter(f -> f.increment) as f>
        <selectKey resultClass="${f.type}" keyProperty="${f.name}">SELECT LAST_INSERT_ID()</selectKey>
</#list>
    </insert>

<#assign sets = []>
<#assign where = byPk>
<#list fields as f>
<#if f.version>
<#assign sets = sets + [f.sqlName + " = " + f.sqlName + " + 1"]>
<#assign where = where + " AND " + f.sqlName + " = #" + f.name + "#">
<#elseif f.updateValue != "false">
<#assign sets = sets + [f.sqlName + " = " + f.updateValue?has_content?then(f.updateValue, "#" + f.name + "#")]>
</#if>
</#list>
    <update id="update" parameterClass="${entity.pkg}.entity.${C}">
        UPDATE ${T} SET ${sets?join(", ")}
        WHERE ${where}
    </update>

    <delete id="delete">
<#if alive??>
        UPDATE ${T} SET ${sd[0].sqlName} = ${sd[0].softDeleteValue} WHERE ${byPk}
<#else>
        DELETE FROM ${T} WHERE ${byPk}
</#if>
    </delete>

    <select id="get" resultMap="result">
        SELECT * FROM ${T} WHERE ${byPk}<#if alive??> AND ${alive}</#if>
    </select>

    <select id="query" parameterClass="java.util.Map" resultMap="result">
        SELECT * FROM ${T}<#if alive??> WHERE ${alive}</#if>
        <dynamic prepend="${alive???then("AND", "WHERE")}">
<#list fields as f>
<#list f.queries as op>
<#assign key = (op == "eq")?then(f.name, f.name + op?cap_first)>
            <isNotNull prepend="AND" property="${key}">${f.sqlName} ${op.sql?xml} #${key}#</isNotNull>
</#list>
</#list>
        </dynamic>
<#list fields as f>
<#list f.orders as o>
        <isEqual property="orderBy" compareValue="${f.name} ${o}">ORDER BY ${f.sqlName} ${o}</isEqual>
</#list>
</#list>
    </select>
</sqlMap>
