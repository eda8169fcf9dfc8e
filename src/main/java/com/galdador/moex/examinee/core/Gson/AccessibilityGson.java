/*
 * Holds one parsed response as plain mutable objects: a top-level code and status, a nested login
 * status pair, and a list of result entries, each carrying its own lists of extension and item
 * entries. No method checks or transforms anything; each getter returns exactly what was last
 * stored in its field, so unset strings and lists read as null and the int index reads as 0. Lists
 * are kept by reference, so changes a caller makes to a returned list are seen by every later
 * reader of the same object.
 */
package com.galdador.moex.examinee.core.Gson;

import java.util.List;

public class AccessibilityGson {
    private String code;
    /**
     * Typed as this class's own LoginStatusCodeBean, which has the same code/status shape as the
     * nested beans of that name in ExamGson and PaymentGson but is a distinct type, so instances
     * cannot be passed between those classes.
     */
    private LoginStatusCodeBean login_status_code;
    /**
     * Null when never set, which is distinct from an empty list, so code that iterates the results
     * must check for null first.
     */
    private List<ResultsBean> results;
    private String status;

    public String getCode() {
        return code;
    }

    public LoginStatusCodeBean getLogin_status_code() {
        return login_status_code;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLogin_status_code(LoginStatusCodeBean login_status_code) {
        this.login_status_code = login_status_code;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Two plain strings with no checks; an unset pair returns null from both getters.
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
     * One result entry; every scalar value, including date and resultCode, is kept as a string, so
     * any parsing, ordering or comparison is left to whoever reads it.
     */
    public static class ResultsBean {
        private String date;
        private String description;
        /**
         * Extensions and items hang from each result entry rather than from the top level, so
         * reaching an item means walking results first and then that entry's own list.
         */
        private List<ExtensionsBean> extensions;
        private String extra;
        private List<ItemsBean> items;
        private String result;
        private String resultCode;
        private String serialNo;
        private String t_pkno;
        private String title;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public List<ExtensionsBean> getExtensions() {
            return extensions;
        }

        public String getExtra() {
            return extra;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getResult() {
            return result;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getT_pkno() {
            return t_pkno;
        }

        public String getTitle() {
            return title;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExtensions(List<ExtensionsBean> extensions) {
            this.extensions = extensions;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setT_pkno(String t_pkno) {
            this.t_pkno = t_pkno;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * timeInMinute is a String, not a number, so arithmetic on it needs an explicit conversion
         * that can fail on non-numeric text.
         */
        public static class ExtensionsBean {
            private String session;
            private String timeInMinute;

            public String getSession() {
                return session;
            }

            public String getTimeInMinute() {
                return timeInMinute;
            }

            public void setSession(String session) {
                this.session = session;
            }

            public void setTimeInMinute(String timeInMinute) {
                this.timeInMinute = timeInMinute;
            }
        }

        /**
         * Shares the title and result field names with ResultsBean but is a separate type one
         * level down; its getters read the item's own fields, not those of the enclosing entry.
         */
        public static class ItemsBean {
            private String assist_code;
            /**
             * Primitive int, so an item whose index was never set reads as 0 and cannot be told
             * apart from a real index of 0.
             */
            private int index;
            private String result;
            private String title;

            public String getAssist_code() {
                return assist_code;
            }

            public int getIndex() {
                return index;
            }

            public String getResult() {
                return result;
            }

            public String getTitle() {
                return title;
            }

            public void setAssist_code(String assist_code) {
                this.assist_code = assist_code;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
