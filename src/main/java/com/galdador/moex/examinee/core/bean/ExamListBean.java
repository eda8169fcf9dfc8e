/*
 * A list bean of exam entries from ExamGson that adds one boolean flag, isClickTitle, which starts
 * false and changes only through its setter.
 */
package com.galdador.moex.examinee.core.bean;

import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.core.Gson.ExamGson;

public class ExamListBean extends BaseListBean<ExamGson.ExamsBean>
{
    private boolean isClickTitle = false;

    public ExamListBean()
    {
        super();
    }

    public boolean isClickTitle()
    {
        return isClickTitle;
    }

    public void setClickTitle(boolean clickTitle)
    {
        isClickTitle = clickTitle;
    }
}
