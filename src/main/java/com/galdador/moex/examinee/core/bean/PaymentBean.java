/*
 * A serializable holder for one payment entry: an int type, two string arrays for labels and
 * content, an error message and a methods bean from PaymentGson, each set and read through plain
 * accessors with no checks.
 */
package com.galdador.moex.examinee.core.bean;

import com.galdador.moex.examinee.core.Gson.PaymentGson;

import java.io.Serializable;

public class PaymentBean implements Serializable
{
    private int type;
    private String[] paymentLabel;
    private String[] paymentContent;
    private String error;
    /**
     * Java serialization of a PaymentBean also writes this object when it is not null, so its type
     * must be serializable or writing fails with NotSerializableException.
     */
    private PaymentGson.PaymentBean.MethodsBean methodsBean;

    public String getError() {
        return error;
    }

    public PaymentGson.PaymentBean.MethodsBean getMethodsBean() {
        return methodsBean;
    }

    public String[] getPaymentContent() {
        return paymentContent;
    }

    public String[] getPaymentLabel() {
        return paymentLabel;
    }

    public int getType() {
        return type;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMethodsBean(PaymentGson.PaymentBean.MethodsBean methodsBean) {
        this.methodsBean = methodsBean;
    }

    public void setPaymentContent(String[] paymentContent) {
        this.paymentContent = paymentContent;
    }

    public void setPaymentLabel(String[] paymentLabel) {
        this.paymentLabel = paymentLabel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
