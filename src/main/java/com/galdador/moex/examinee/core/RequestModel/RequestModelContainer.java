/*
 * Wraps one request model of any BaseRequestModel subtype in a field that callers can read or
 * replace through a getter and setter.
 */
package com.galdador.moex.examinee.core.RequestModel;

public class RequestModelContainer<T extends BaseRequestModel> {
    T requestModel;

    public RequestModelContainer(T requestModel) {
        this.requestModel = requestModel;
    }

    public T getRequestModel() { return requestModel;}

    public void setRequestModel(T requestModel){this.requestModel = requestModel; }
}
