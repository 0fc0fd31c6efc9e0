/*
 * Maps each MariaDB column type to a boxed Java type name and a primitive one. Types without a
 * primitive reuse the boxed name, so getPrimeJavaType never returns null.
 */
package afar.codegen.model;

/**
 * MariaDB的列类型及对应的java类型
 */
public enum SqlType {
    BIT("Boolean", "boolean"), BOOLEAN("Boolean", "boolean"), TINYINT("Integer", "int"),
    SMALLINT("Integer", "int"), MEDIUMINT("Integer", "int"), INT("Integer", "int"), INTEGER("Integer", "int"),
    BIGINT("Long", "long"), FLOAT("Float", "float"), DOUBLE("Double", "double"), DECIMAL("BigDecimal", null),
    CHAR("String", null), VARCHAR("String", null), TINYTEXT("String", null), TEXT("String", null),
    MEDIUMTEXT("String", null), LONGTEXT("String", null), JSON("String", null), ENUM("String", null), SET("String", null),
    DATE("Date", null), DATETIME("Date", null), TIMESTAMP("Date", null), TIME("Date", null), YEAR("Integer", "int"),
    BINARY("byte[]", null), VARBINARY("byte[]", null), TINYBLOB("byte[]", null), BLOB("byte[]", null),
    MEDIUMBLOB("byte[]", null), LONGBLOB("byte[]", null);

    private final String javaType;
    private final String primeJavaType;

    SqlType(String javaType, String primeJavaType) {
        this.javaType = javaType;
        // DECIMAL passes null, so both of its names are BigDecimal. INT keeps Integer and int.
        this.primeJavaType = primeJavaType == null ? javaType : primeJavaType;
    }

    public String getJavaType() {
        return javaType;
    }

    public String getPrimeJavaType() {
        return primeJavaType;
    }
}
