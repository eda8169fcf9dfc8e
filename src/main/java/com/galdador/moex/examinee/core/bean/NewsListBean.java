/*
 * A list bean of news entries from NewsGson that also carries a section type and a title string,
 * both null until set, with plain getters and setters that do no checks on the values.
 */
package com.galdador.moex.examinee.core.bean;

import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.core.Gson.NewsGson;

public class NewsListBean extends BaseListBean<NewsGson.NewsBean>
{
    private String sectionType;
    private String title;

    public NewsListBean()
{
    super();
}

    public String getSectionType()
    {
        return sectionType;
    }

    public String getTitle()
    {
        return title;
    }

    public void setSectionType(String sectionType)
    {
        this.sectionType = sectionType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
