// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database SDK, not served): one node of
// the chat tree as read from its JSON. getValue gives a Map<String,Object> for an object node, a List for an array,
// null for JSON null, else the String, Number or Boolean.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object json;

    DataSnapshot(Object json) {
        this.json = json;
    }

    public Object getValue() {
        return toJava(json);
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // Numbers stay as org.json parsed them; the real SDK gives Long or Double.
        return json == JSONObject.NULL ? null : json;
    }
}
