package com.galdador.moex.examinee.core.Gson;

/**
 * Answer of the function-issue call: the param that opens the e-paper upload page.
 */
public class ExamIssueGson extends BaseGson {
    private String param;

    public String getParam() {
        return param;
    }
}
