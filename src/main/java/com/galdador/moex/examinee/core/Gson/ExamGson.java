/*
 * Holds an exam-status response as nested mutable objects: a list of exam entries and a login
 * status pair. Each exam entry bundles strings, a cancellation flag, payment details, three
 * link/title beans and a list of accessibility code/title pairs. The class extends BaseGson and
 * overrides getMainItems to expose the exam list through that base type, so code written against
 * the base can reach the entries without naming ExamsBean. Every other method only stores or
 * returns a field as is; strings and objects never set read as null and the two booleans as false.
 */
package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * 考試狀態的Gson
 */

public class ExamGson extends BaseGson {
    /**
     * Backs both getExams and getMainItems, so replacing it through setExams changes what both
     * return.
     */
    private List<ExamsBean> exams;
    /**
     * This nested LoginStatusCodeBean is its own type, separate from the same-shaped beans in
     * AccessibilityGson and PaymentGson.
     */
    private LoginStatusCodeBean login_status_code;

    public List<ExamsBean> getExams() {
        return exams;
    }

    public LoginStatusCodeBean getLogin_status_code() {
        return login_status_code;
    }

    /**
     * Returns the very list held in exams, not a copy, so a caller working through the base type
     * that mutates it changes what getExams returns; yields null when exams was never set. The
     * wildcard type means such callers read elements only as Object and cannot add anything but
     * null.
     */
    @Override
    public List<?> getMainItems() {
        return exams;
    }

    public void setExams(List<ExamsBean> exams) {
        this.exams = exams;
    }

    public void setLogin_status_code(LoginStatusCodeBean login_status_code) {
        this.login_status_code = login_status_code;
    }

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
     * One exam entry; status-like values such as checkStatus, verifyStatus and examAfterStatus are
     * free strings that nothing here restricts or interprets.
     */
    public static class ExamsBean {
        /**
         * Holds ExamsBean.AccessibilityBean code/title pairs, a different type from the result
         * entries in AccessibilityGson, so the two cannot be mixed.
         */
        private List<AccessibilityBean> accessibility;
        private String areaName;
        private String baseName;
        private String checkStatus;
        private EpaperUploadStatusBean epaperUploadStatus;
        private String examAfterStatus;
        private String examName;
        private ExaminationPassStatusBean examinationPassStatus;
        private String idNo;
        /**
         * Primitive boolean, so an entry whose flag was never set reads as not cancelled.
         */
        private boolean isCancelled;
        private String kindName;
        private PaymentBean payment;
        private String pictureModifyBtn;
        private String pictureVerify;
        private String regSerialNo;
        private ScoreReportStatusBean scoreReportStatus;
        private String verifyStatus;

        public List<AccessibilityBean> getAccessibility() {
            return accessibility;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getBaseName() {
            return baseName;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public EpaperUploadStatusBean getEpaperUploadStatus() {
            return epaperUploadStatus;
        }

        public String getExamAfterStatus() {
            return examAfterStatus;
        }

        public String getExamName() {
            return examName;
        }

        public ExaminationPassStatusBean getExaminationPassStatus() {
            return examinationPassStatus;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getKindName() {
            return kindName;
        }

        public PaymentBean getPayment() {
            return payment;
        }

        public String getPictureModifyBtn() {
            return pictureModifyBtn;
        }

        public String getPictureVerify() {
            return pictureVerify;
        }

        public String getRegSerialNo() {
            return regSerialNo;
        }

        public ScoreReportStatusBean getScoreReportStatus() {
            return scoreReportStatus;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        /**
         * The accessor pair for isCancelled is named isIsCancelled and setIsCancelled, and callers
         * must use these exact names.
         */
        public boolean isIsCancelled() {
            return isCancelled;
        }

        public void setAccessibility(List<AccessibilityBean> accessibility) {
            this.accessibility = accessibility;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setBaseName(String baseName) {
            this.baseName = baseName;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setEpaperUploadStatus(EpaperUploadStatusBean epaperUploadStatus) {
            this.epaperUploadStatus = epaperUploadStatus;
        }

        public void setExamAfterStatus(String examAfterStatus) {
            this.examAfterStatus = examAfterStatus;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public void setExaminationPassStatus(ExaminationPassStatusBean examinationPassStatus) {
            this.examinationPassStatus = examinationPassStatus;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setIsCancelled(boolean isCancelled) {
            this.isCancelled = isCancelled;
        }

        public void setKindName(String kindName) {
            this.kindName = kindName;
        }

        public void setPayment(PaymentBean payment) {
            this.payment = payment;
        }

        public void setPictureModifyBtn(String pictureModifyBtn) {
            this.pictureModifyBtn = pictureModifyBtn;
        }

        public void setPictureVerify(String pictureVerify) {
            this.pictureVerify = pictureVerify;
        }

        public void setRegSerialNo(String regSerialNo) {
            this.regSerialNo = regSerialNo;
        }

        public void setScoreReportStatus(ScoreReportStatusBean scoreReportStatus) {
            this.scoreReportStatus = scoreReportStatus;
        }

        public void setVerifyStatus(String verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        /**
         * Summary payment data carried on each exam entry; it is a different type from
         * PaymentGson.PaymentBean and keeps dueDate as a string too.
         */
        public static class PaymentBean {
            private String code;
            private String dueDate;
            private String payStatusName;
            /**
             * Defaults to false when never set, so a missing value reads the same as an explicit
             * false.
             */
            private boolean showPaymentSlip;

            public String getCode() {
                return code;
            }

            public String getDueDate() {
                return dueDate;
            }

            public String getPayStatusName() {
                return payStatusName;
            }

            public boolean isShowPaymentSlip() {
                return showPaymentSlip;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setDueDate(String dueDate) {
                this.dueDate = dueDate;
            }

            public void setPayStatusName(String payStatusName) {
                this.payStatusName = payStatusName;
            }

            public void setShowPaymentSlip(boolean showPaymentSlip) {
                this.showPaymentSlip = showPaymentSlip;
            }
        }

        /**
         * Same link/title pair shape as ExaminationPassStatusBean and EpaperUploadStatusBean; the
         * three stay separate types so each ExamsBean field is typed to its own bean.
         */
        public static class ScoreReportStatusBean {
            private String link;
            private String title;

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class ExaminationPassStatusBean {
            private String link;
            private String title;

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Both values are plain strings; the link is stored and returned as given with no format
         * check.
         */
        public static class EpaperUploadStatusBean {
            private String link;
            private String title;

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * A code/title pair with no validation; unset values read as null.
         */
        public static class AccessibilityBean {
            private String code;
            private String title;

            public String getCode() {
                return code;
            }

            public String getTitle() {
                return title;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
