package com.galdador.moex.examinee.core.Gson;

import java.util.List;

/**
 * Answer of the profile and photo calls: the photo's version hash, the user's name and the
 * profile's groups of label/value rows.
 */
public class PhotoGson extends BaseGson {
    private String hash;
    private String name;
    private List<UserBean> user;

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public static class UserBean {
        private String name;
        private List<ItemBean> items;

        public String getName() {
            return name;
        }

        public List<ItemBean> getItems() {
            return items;
        }
    }

    public static class ItemBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
