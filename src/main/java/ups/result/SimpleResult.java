/*
 * Code-and-reason result with no extra data, built by ResultCallback.
 */
package ups.result;

public class SimpleResult extends BaseResult {

    public SimpleResult(int code, String reason){
        super(code, reason);
    }
}
