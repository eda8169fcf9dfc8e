/*
 * Holds the fields shared by every request: a version supplied by the caller, Cust fixed to
 * "TestCust", and token, source and issued ID left null.
 */
package com.galdador.moex.examinee.core.RequestModel;

public class BaseRequestModel {

    final Integer Version;
    final String Cust;
    final String MemberToken;
    final String ServiceToken;
    final String Src;
    final Integer IssuedID;

    public BaseRequestModel(Integer version) {
        this.Version = version;
        this.Cust = "TestCust";
        this.MemberToken = null;
        this.ServiceToken = null;
        this.Src = null;
        this.IssuedID = null;
    }
}
