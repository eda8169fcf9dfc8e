/*
 * Caches findViewById results by view id and keeps a tagMap of values looked up by string. Once an
 * id is cached, the same view comes back for any parent, even a null result.
 */
package com.galdador.moex.examinee.core;

import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewCache {

    public HashMap tagMap;

    HashMap viewCache = new LinkedHashMap();

    public ViewCache() {
        tagMap = new LinkedHashMap();
    }

    public Object getTag(String tag) {
        return tagMap.get(tag);
    }

    public View findViewCached(View parent, int id) {
        View child;
        if (!viewCache.containsKey(Integer.valueOf(id))) {
            viewCache.put(Integer.valueOf(id), child = parent.findViewById(id));
        } else {
            child = (View) viewCache.get(id);
        }
        return child;
    }
}
