/*
 * A list bean of exam reminder entries from ExamRemindGson, extended with an isClickTitle flag
 * that defaults to false and changes only through setClickTitle.
 */
package com.galdador.moex.examinee.core.bean;

import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.core.Gson.ExamRemindGson;

public class ExamRemindListBean extends BaseListBean<ExamRemindGson.ExamsRemindBean>
{
    private boolean isClickTitle = false;

    public ExamRemindListBean()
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
