/*
 * Lists the operators a field can be queried with. getSql returns each operator's SQL text, so ge
 * gives ">=" and like gives "LIKE".
 */
package afar.codegen.model;

public enum Op {
    eq("="), ne("!="), gt(">"), ge(">="), lt("<"), le("<="), like("LIKE");

    private final String sql;

    Op(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
