package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * Common answer of the server: a code ("200" on success, "-1" when the token is no longer
 * accepted), a status text and, for login, the issued token. List answers override
 * getMainItems to hand their rows to BaseListFragment.
 */
public class BaseGson {
    private String code;
    private String status;
    private String message;
    private String token;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public List<?> getMainItems() {
        return null;
    }
}
