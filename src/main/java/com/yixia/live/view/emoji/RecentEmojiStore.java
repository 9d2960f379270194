/*
 * Stores collections in a private SharedPreferences file named "recentFace" by Java-serializing
 * them and keeping the bytes as a Base64 string, and getCollection reverses this. getInstance
 * builds a new store on every call, and every read and write goes through that store's prefs and
 * editor fields.
 */
package com.yixia.live.view.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

public class RecentEmojiStore {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private RecentEmojiStore(Context context) {
        prefs = context.getSharedPreferences("recentFace",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static RecentEmojiStore getInstance(Context context) {

        return new RecentEmojiStore(context);
    }


    /**
     * Returns an empty string when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public RecentEmojiStore putString(String key, String value) {
        editor.putString(key, value).apply();
        return this;
    }

    /**
     * Every element must be Serializable, or writeObject throws. The string is written with apply,
     * which saves in the background.
     */
    public RecentEmojiStore putCollection(String key, Collection collection) throws IOException {
        String base64Collection;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(collection);
        base64Collection = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();

        return putString(key,base64Collection);

    }

    public Collection getCollection(String key) throws IOException, ClassNotFoundException {
        String prefString = getString(key);
        Collection collection = null;
        // A missing, empty or blank value returns null rather than an empty collection, so callers
        // must check for null.
        if (!TextUtils.isEmpty(prefString) && !TextUtils.isEmpty(prefString.trim())) {
            byte[] base64Image = Base64.decode(prefString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Image);
            ObjectInputStream ois = new ObjectInputStream(bais);
            collection = (Collection) ois.readObject();
            ois.close();
        }
        return collection;
    }


}
