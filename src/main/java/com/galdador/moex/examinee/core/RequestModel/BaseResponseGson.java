/*
 * Mutable response holder that extends BaseGson with an id, a success flag and an issued app key,
 * each reached through a plain getter and setter and null until set.
 */
package com.galdador.moex.examinee.core.RequestModel;

import com.galdador.moex.examinee.core.Gson.BaseGson;

public class BaseResponseGson extends BaseGson {
    private String id;
    private Boolean success;
    private String issuedAppKey;

    public String getId() {
        return id;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getIssuedAppKey() {
        return issuedAppKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setIssuedAppKey(String issuedAppKey) {
        this.issuedAppKey = issuedAppKey;
    }
}
