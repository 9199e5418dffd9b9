// Stand-in for the platform class kd.bos.dataentity.serialization.SerializationUtils: Java serialization in Base64, and JSON.
package kd.bos.dataentity.serialization;

import java.io.Serializable;
import java.util.Base64;
import java.util.List;

import com.alibaba.fastjson.JSON;

public final class SerializationUtils {
    private SerializationUtils() {
    }

    public static String serializeToBase64(Object obj) {
        return Base64.getEncoder().encodeToString(org.apache.commons.lang3.SerializationUtils.serialize((Serializable) obj));
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerializeFromBase64(String text) {
        return (T) org.apache.commons.lang3.SerializationUtils.deserialize(Base64.getDecoder().decode(text));
    }

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> List<T> fromJsonStringToList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
