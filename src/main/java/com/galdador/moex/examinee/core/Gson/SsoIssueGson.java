/*
 * Holds an SSO issue response: a token string with a status and code, exposed through plain
 * accessors.
 */
package com.galdador.moex.examinee.core.Gson;

public class SsoIssueGson {

    private String SSOToken;
    private String status;
    private String code;



    /**
     * Explicit public no-arg constructor; it leaves all three fields null.
     */
    public SsoIssueGson() {
    }


    public String getSSOToken() {
        return SSOToken;
    }

    public void setSSOToken(String SSOToken) {
        this.SSOToken = SSOToken;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }




}
