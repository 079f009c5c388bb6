/*
 * Holds five node names in a shared constant array.
 */
package esign;

public interface NodeNames {
    public static final String[] jjtNodeName = new String[]{"Start", "void", "FunNode", "VarNode", "Constant"};
}
