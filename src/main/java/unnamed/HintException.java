/*
 * Unchecked exception whose only content is the reason message passed to its superclass.
 */
package unnamed;

public class HintException extends RuntimeException {
    public HintException(String reason) {
        super(reason);
    }
}
