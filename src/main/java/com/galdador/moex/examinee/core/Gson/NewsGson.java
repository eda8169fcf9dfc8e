/*
 * Holds a news-center response: a code, a status and a list of news entries, each a set of strings
 * covering title, description, link, publication date and a coverage start/end pair. Only the
 * entry type is Serializable and the wrapper is not, so single entries can be handed to Java
 * serialization while the whole response object cannot.
 */
package com.galdador.moex.examinee.core.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心的Gson
 */
public class NewsGson {
    private String code;
    private List<NewsBean> news;
    private String status;

    public String getCode() {
        return code;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class structure and adding,
     * removing or renaming a field changes it for previously serialized entries.
     */
    public static class NewsBean implements Serializable {
        private String coverageEnd;
        private String coverageStart;
        /**
         * Description, NewsID, PubDate and Title start with capitals, and their setters assign
         * without this because the lowercase parameter names, in case-sensitive Java, do not
         * shadow them.
         */
        private String Description;
        private String link;
        private String NewsID;
        private String PubDate;
        private String Title;

        public String getCoverageEnd() {
            return coverageEnd;
        }

        public String getCoverageStart() {
            return coverageStart;
        }

        public String getDescription() {
            return Description;
        }

        public String getLink() {
            return link;
        }

        public String getNewsID() {
            return NewsID;
        }

        public String getPubDate() {
            return PubDate;
        }

        public String getTitle() {
            return Title;
        }

        public void setCoverageEnd(String coverageEnd) {
            this.coverageEnd = coverageEnd;
        }

        public void setCoverageStart(String coverageStart) {
            this.coverageStart = coverageStart;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setNewsID(String newsID) {
            NewsID = newsID;
        }

        public void setPubDate(String pubDate) {
            PubDate = pubDate;
        }

        public void setTitle(String title) {
            Title = title;
        }
    }
}
