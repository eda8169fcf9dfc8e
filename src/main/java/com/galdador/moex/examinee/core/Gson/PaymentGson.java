/*
 * Holds a fee-and-payment-slip response: top-level code and status, a login status pair and a
 * single payment object. The payment object carries the exam details, the fee as an int and a list
 * of payment methods, each with a code, a title and a list of barcode strings. All methods are
 * plain accessors, so nothing here computes totals or checks that a method list or barcode list is
 * non-empty.
 */
package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * 應繳規費與繳款單的Gson
 */
public class PaymentGson {
    private String code;
    private LoginStatusCodeBean login_status_code;
    /**
     * A single object, unlike the per-exam payments in ExamGson; null when never set, so chaining
     * getPayment().getMethods() throws NullPointerException in that case.
     */
    private PaymentBean payment;
    private String status;

    public String getCode() {
        return code;
    }

    public LoginStatusCodeBean getLogin_status_code() {
        return login_status_code;
    }

    public PaymentBean getPayment() {
        return payment;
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

    public void setPayment(PaymentBean payment) {
        this.payment = payment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A separate type from the same-shaped login status beans in the sibling response classes.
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

    public static class PaymentBean {
        private String areaName;
        private String dueDate;
        /**
         * Primitive int, so a fee that was never set reads as 0, indistinguishable from a real
         * zero fee.
         */
        private int examFee;
        private String examName;
        private String idNo;
        private String kindName;
        private List<MethodsBean> methods;

        public String getAreaName() {
            return areaName;
        }

        public String getDueDate() {
            return dueDate;
        }

        public int getExamFee() {
            return examFee;
        }

        public String getExamName() {
            return examName;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getKindName() {
            return kindName;
        }

        public List<MethodsBean> getMethods() {
            return methods;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public void setExamFee(int examFee) {
            this.examFee = examFee;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setKindName(String kindName) {
            this.kindName = kindName;
        }

        public void setMethods(List<MethodsBean> methods) {
            this.methods = methods;
        }

        /**
         * One way to pay; methodCode is a free string that nothing here checks.
         */
        public static class MethodsBean {
            /**
             * Barcode values are kept as separate strings in the order stored, and the list itself
             * is returned by reference.
             */
            private List<String> barcodes;
            private String methodCode;
            private String title;

            public List<String> getBarcodes() {
                return barcodes;
            }

            public String getMethodCode() {
                return methodCode;
            }

            public String getTitle() {
                return title;
            }

            public void setBarcodes(List<String> barcodes) {
                this.barcodes = barcodes;
            }

            public void setMethodCode(String methodCode) {
                this.methodCode = methodCode;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
