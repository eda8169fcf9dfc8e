package com.galdador.moex.examinee.core.util;

public class ClassTag
{
    private String name;

    private ClassTag(String name)
    {
        this.name = name;
    }

    /**
     * The tag holds the class's fully qualified name, e.g.
     * com.galdador.moex.examinee.core.util.ClassTag.
     */
    public static ClassTag of(Class clz)
    {
        String name = clz.getName();
        return new ClassTag(name);
    }

    public void setTag(String tag)
    {
    }

}
