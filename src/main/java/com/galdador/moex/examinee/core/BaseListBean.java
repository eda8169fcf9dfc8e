/*
 * Wraps one list row: a type code that BaseAdapter maps to a view type, an optional payload and
 * optional error text. The full constructor stores the first three values and does not store
 * isDivider.
 */
package com.galdador.moex.examinee.core;

import java.io.Serializable;

public class BaseListBean<T> implements Serializable {
    private int type;
    private T bean;
    private String error;


    public T getBean() {
        return bean;
    }

    public String getError() {
        return error;
    }

    public int getType() {
        return type;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BaseListBean() {
    }


    public BaseListBean(int type, T bean, String error, boolean isDivider) {
        this.type = type;
        this.bean = bean;
        this.error = error;
    }
}
