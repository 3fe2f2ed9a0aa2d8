/*
 * Holds the numeric result code and reason text shared by the result types. The callbacks treat
 * code 0 as success, and toString prints both values on one line.
 */
package ups.result;

public abstract class BaseResult {

    private int code;

    private String reason;

    public BaseResult(){ }

    public BaseResult(int code, String reason){
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason(){
        return reason;
    }

    @Override
    public String toString() {
        return "ResultCode: " + code + ", Reason: " + reason;
    }
}
