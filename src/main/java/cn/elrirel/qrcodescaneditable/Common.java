/*
 * Holds one shared string constant for other code to reference by name.
 */
package cn.elrirel.qrcodescaneditable;

public class Common {

    public static final String ADDRESS_AND_CODE = "address and code";
}
