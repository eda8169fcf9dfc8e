package com.galdador.moex.examinee.core;

/**
 * Binds one view of a row: canSelect runs at once, onSelect after the row's delayed bind jobs
 * (BaseAdapter.bindView).
 */
public interface ItemCallback<T> {

    boolean canSelect(T target);

    void onSelect(T target);
}
