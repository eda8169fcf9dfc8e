/*
 * Binds an exam reminder response, using Gson, into a login status object and a list of per-exam
 * reminders, each carrying its own list of dated event items. Gson matches JSON keys to field
 * names, so each field name, snake_case ones included, is part of the wire format. Through
 * getMainItems, BaseGson sees the reminds list as this response's main items, while the typed
 * getReminds serves callers that need the element type.
 */
package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * 重要日期的Gson
 */
public class ExamRemindGson extends BaseGson{
    /**
     * Bound to the key "login_status_code" and null when that key is absent.
     */
    private LoginStatusCodeBean login_status_code;
    /**
     * The JSON key is "reminds", taken from this field name. getReminds and setReminds are only
     * accessor names and do not change the key.
     */
    private List<ExamsRemindBean> reminds;

    public List<ExamsRemindBean> getReminds() {
        return reminds;
    }

    /**
     * Returns the same reminds list as getReminds, or null when the key was absent.
     */
    @Override
    public List<?> getMainItems() {
        return reminds;
    }

    public LoginStatusCodeBean getLogin_status_code() {
        return login_status_code;
    }

    public void setReminds(List<ExamsRemindBean> reminds) {
        this.reminds = reminds;
    }

    public void setLogin_status_code(LoginStatusCodeBean login_status_code) {
        this.login_status_code = login_status_code;
    }

    /**
     * A separate nested type belongs to each response class, so this cannot be swapped with the
     * LoginStatusCodeBean of ExamGson or PaymentGson, even though the fields match.
     */
    public static class LoginStatusCodeBean {
        private String code;
        private String status;

        public String getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * One reminder group for an exam. Its code, name and year are Strings, so any numeric
     * comparison of the year needs an explicit parse.
     */
    public static class ExamsRemindBean {
        /**
         * Primitive, so an absent key reads as false.
         */
        private boolean alertFlag;
        private String examCode;
        private String examName;
        private String examYear;
        /**
         * Null when the key is missing and empty for an empty JSON array, so check before
         * iterating.
         */
        private List<ExamRemindItemEventBean> items;

        public String getExamCode() {
            return examCode;
        }

        public String getExamName() {
            return examName;
        }

        public String getExamYear() {
            return examYear;
        }

        public List<ExamRemindItemEventBean> getItems() {
            return items;
        }

        public boolean isAlertFlag() {
            return alertFlag;
        }

        public void setAlertFlag(boolean alertFlag) {
            this.alertFlag = alertFlag;
        }

        public void setExamCode(String examCode) {
            this.examCode = examCode;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public void setExamYear(String examYear) {
            this.examYear = examYear;
        }

        public void setItems(List<ExamRemindItemEventBean> items) {
            this.items = items;
        }
    }

    /**
     * Declared directly in ExamRemindGson rather than inside ExamsRemindBean, so it is referenced
     * as ExamRemindGson.ExamRemindItemEventBean.
     */
    public static class ExamRemindItemEventBean {
        /**
         * Boxed Integer, so a missing key stays null, and unboxing it into an int without a check
         * throws NullPointerException.
         */
        private Integer dateFontType;
        private String name;
        private String period;
        private String statusDesc;

        public Integer getDateFontType() {
            return dateFontType;
        }

        public String getName() {
            return name;
        }

        public String getPeriod() {
            return period;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setDateFontType(Integer dateFontType) {
            this.dateFontType = dateFontType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }



}
