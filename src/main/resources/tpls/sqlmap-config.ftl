<#assign __file = mapping.name + "-sqlmap-config.xml">
<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE sqlMapConfig PUBLIC "-//ibatis.apache.org//DTD SQL Map Config 2.0//EN" "http://ibatis.apache.org/dtd/sql-map-config-2.dtd">
<sqlMapConfig>
    <settings useStatementNamespaces="true"/>
<#list mapping.validEntities as e>
    <sqlMap resource="sqlmap/${e.name}-base.xml"/>
    <sqlMap resource="sqlmap/${e.name}.xml"/>
</#list>
</sqlMapConfig>
