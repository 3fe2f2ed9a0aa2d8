/*
 * Result that also carries the push token. The register path fills the token, while the unregister
 * path leaves it null.
 */
package ups.result;

public class TokenResult extends BaseResult {

    private String token;

    public TokenResult(){}

    public TokenResult(int code, String reason){
        super(code, reason);
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getToken(){
        return this.token;
    }

}
