/*
 * Collects a device type list and a service string and serializes them as JSON with the keys
 * typeFilter and serviceFilter for trusted-device queries.
 */
package com.xiaomi.continuity.networking;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrustedDeviceFilter {
    private String servicesFilter;
    private List<Integer> typeFilter;

    public void setDeviceType(List<Integer> types) {
        typeFilter = types;
    }

    public void setServiceFitler(String services) {
        servicesFilter = services;
    }

    public String toFilterString() {
        JSONObject json = new JSONObject();
        try {
            // A null or empty type list is omitted, while a non-null service string is written as
            // given, even when empty.
            if (typeFilter != null && typeFilter.size() > 0) {
                JSONArray array = new JSONArray();
                for (Integer type : typeFilter) {
                    array.put(type.intValue());
                }
                json.put("typeFilter", array);
            }
            if (servicesFilter != null) {
                json.put("serviceFilter", servicesFilter);
            }
        } catch (JSONException ignore) {
        }
        return json.toString();
    }
}
