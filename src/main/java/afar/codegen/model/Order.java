/*
 * Sort directions for a field. order='true' yields both, asc first.
 */
package afar.codegen.model;

public enum Order {
    asc, desc
}
