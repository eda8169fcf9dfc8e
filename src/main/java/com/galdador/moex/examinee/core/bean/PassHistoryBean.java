/*
 * A plain Serializable holder with one getter and setter per field and no checks. The row's type
 * decides which of the other fields are read, and any field left unset stays 0 or null.
 */
package com.galdador.moex.examinee.core.bean;

import java.io.Serializable;

/**
 * One row of the pass history: type 2 an issued code, 3 loading, 5 an error, 6 empty.
 */
public class PassHistoryBean implements Serializable {
    /**
     * Starts at 0, which is not one of the listed row types, until setType is called.
     */
    private int type;
    private String error;
    private String date;
    private String pass;
    private String ip;

    public int getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public String getDate() {
        return date;
    }

    public String getPass() {
        return pass;
    }

    public String getIp() {
        return ip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
