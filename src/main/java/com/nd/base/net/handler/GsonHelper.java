/*
 * Lazily builds one shared Gson that reads Integer and int values leniently and writes List values
 * as JSON arrays. ServiceFactory passes it to Retrofit's Gson converter, so these rules apply to
 * every API response body.
 */
package com.nd.base.net.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * 提供带有Integer和集合自定义处理的Gson
 */
public class GsonHelper {

    private static Gson gson;

    /**
     * 获取共用的Gson实例
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                    .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                    .registerTypeAdapter(List.class,new CollectionSerializer())
                    .create();
        }
        return gson;
    }

    /**
     * 将""或"null"解析为0，其他无法转换的值抛出JsonSyntaxException。
     */
    static class IntegerTypeAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {

                // getAsString throws for arrays and objects; the empty catch lets those go on to
                // getAsInt. For example, "" and "null" give 0, and "42" gives 42.
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {//定义为int类型,如果后台返回""或者null,则返回0
                    return 0;
                }

            } catch (Exception ignore) {
            }

            try {

                return json.getAsInt();

            } catch (NumberFormatException e) {
                // A string such as "4x" fails Integer parsing and surfaces as JsonSyntaxException;
                // other exceptions from getAsInt pass through unwrapped.
                throw new JsonSyntaxException(e);
            }
        }
    }


    /**
     *  集合为null或空时, 序列化为空数组
     */
    static class CollectionSerializer implements JsonSerializer<Collection<?>> {

        @Override
        public JsonElement serialize(Collection<?> src, Type typeofSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            // A null or empty collection gives [], and each element goes through the context so
            // registered adapters apply to it.
            if (src != null && !src.isEmpty()) {
                for (Object child : src) {
                    JsonElement element = context.serialize(child);
                    array.add(element);
                }
            }
            return array;
        }
    }
}
