package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * Answer of the pass calls: an issued code with its seconds left, or the history of issued codes.
 */
public class PassGson extends BaseGson {
    private String pass;
    private String countDown;
    private List<HistoryBean> history;

    public String getPass() {
        return pass;
    }

    public String getCountDown() {
        return countDown;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public static class HistoryBean {
        private String date;
        private String pass;
        private String ip;

        public String getDate() {
            return date;
        }

        public String getPass() {
            return pass;
        }

        public String getIp() {
            return ip;
        }
    }
}
