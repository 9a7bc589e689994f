/*
 * Holds discovery criteria (device type list, trusted type list, service name) and converts them
 * to and from JSON under the keys deviceTypeFilter, trustedTypeFilter and serviceFilter. The
 * String constructor parses, and toJsonString writes. A null field means unset and is omitted when
 * writing. An empty list is also omitted, so a filter whose deviceTypeFilter was an empty array
 * comes back from a round trip with that list null.
 */
package com.xiaomi.continuity.networking;

import com.xiaomi.continuity.ServiceName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发现和搜索设备的过滤器
 **/

public class ServiceFilter {
    private List<Integer> deviceTypeFilter; // 远端设备类型
    private List<Integer> trustedTypeFilter; // 远端信任设备
    private ServiceName serviceFilter; // 远端服务

    public ServiceFilter() {}

    /**
     * A null string is treated as "{}", leaving every field null.
     */
    public ServiceFilter(String filter) {
        if (filter == null) {
            filter = "{}";
        }
        try {
            JSONObject jsonObject = new JSONObject(filter);
            if (jsonObject.has("deviceTypeFilter")) {
                // getJSONArray throws when the value is not an array; the catch below then skips
                // any keys not yet parsed, keeping those already set.
                JSONArray jsonArray = jsonObject.getJSONArray("deviceTypeFilter");
                if (jsonArray != null) {
                    deviceTypeFilter = new ArrayList<>();
                    int len = jsonArray.length();
                    // An empty array still yields an empty, non-null list.
                    if (len != 0) {
                        for (int i = 0; i < len; i++) {
                            // Non-numeric elements become 0, so ["a", 3] parses to [0, 3].
                            int type = jsonArray.optInt(i);
                            deviceTypeFilter.add(type);
                        }
                    }
                }

            }
            if (jsonObject.has("trustedTypeFilter")) {
                JSONArray jsonArray = jsonObject.getJSONArray("trustedTypeFilter");
                if (jsonArray != null) {
                    trustedTypeFilter = new ArrayList<>();
                    int len = jsonArray.length();
                    if (len != 0) {
                        for (int i = 0; i < len; i++) {
                            int type = jsonArray.optInt(i);
                            trustedTypeFilter.add(type);
                        }
                    }
                }

            }
            if (jsonObject.has("serviceFilter")) {
                String serviceStr = jsonObject.optString("serviceFilter", "");
                // A missing or non-string value reaches parse as an empty string or its string
                // form.
                serviceFilter = ServiceName.parse(serviceStr);
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; the object keeps whatever fields were parsed before
            // the error.
            e.printStackTrace();
        }
    }

    public List<Integer> getDeviceTypeFilter() {
        // Returns the stored list itself, so changes by the caller alter this filter.
        return deviceTypeFilter;
    }

    public ServiceName getServiceFilter() {
        return serviceFilter;
    }

    public List<Integer> getTrustedTypeFilter() {
        return trustedTypeFilter;
    }

    /**
     * 设备类型过滤器，支持多设备类型组合
     * <p>
     * 在搜索和发现周边设备时，进行条件筛选，仅扫描符合业务条件的设备。
     *
     * @param deviceTypeFilter 要过滤的设备类型
     */
    public void setDeviceTypeFilter(List<Integer> deviceTypeFilter) {
        this.deviceTypeFilter = deviceTypeFilter;
    }

    public void setServiceFilter(ServiceName serviceFilter) {
        this.serviceFilter = serviceFilter;
    }

    /**
     * 信任设备类型过滤器，支持多信任设备类型组合
     * <p>
     * 在搜索和发现周边信任设备时，进行条件筛选，仅扫描符合业务条件的设备。
     * </p>
     * <p>
     * @param trustedTypeFilter 要过滤的信任设备类型,如果是非信任设备的过滤，则无需设置该字段
     */
    public void setTrustedTypeFilter(List<Integer> trustedTypeFilter) {
        this.trustedTypeFilter = trustedTypeFilter;
    }

    /**
     * Example: deviceTypeFilter [1, 2] with the other fields unset gives
     * {"deviceTypeFilter":[1,2]}; a fully unset filter gives "{}".
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (deviceTypeFilter != null && deviceTypeFilter.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Integer filterType : deviceTypeFilter) {
                    jsonArray.put(filterType.intValue());
                }
                jsonObject.put("deviceTypeFilter", jsonArray);
            }
            if (trustedTypeFilter != null && trustedTypeFilter.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Integer filterType : trustedTypeFilter) {
                    jsonArray.put(filterType.intValue());
                }
                jsonObject.put("trustedTypeFilter", jsonArray);
            }
            if (serviceFilter != null) {
                // The service name is written as its toMergeString form, which the String
                // constructor reads back through ServiceName.parse.
                String packagename = serviceFilter.toMergeString();
                jsonObject.put("serviceFilter", packagename);
            }
        } catch (JSONException ignore) {
        }
        return jsonObject.toString();
    }
}
