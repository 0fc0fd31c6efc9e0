<#assign C = entity.name?cap_first>
<#assign __file = "src/main/resources/sqlmap/" + entity.name + ".xml">
<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE sqlMap PUBLIC "-//ibatis.apache.org//DTD SQL Map 2.0//EN" "http://ibatis.apache.org/dtd/sql-map-2.dtd">
<!-- ${entity.comment}: 自己写的语句 -->
<sqlMap namespace="${entity.name}">
    <typeAlias alias="${C}" type="${entity.pkg}.entity.${C}"/>
</sqlMap>
