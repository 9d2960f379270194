/*
 * Saves and loads strings and serialized collections in the private SharedPreferences file named
 * recentFace. Collections are written with Java serialization and stored as Base64 text, and
 * reading reverses both steps. One editor is created per store and reused for every write, each
 * applied asynchronously with apply.
 */
package com.yixia.comment.view.emoji;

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

/**
 * 封装SharedPreference的对象管理器
 */
public class EmojiStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private EmojiStore(Context context) {
        // Mode 0 is the private mode, so only this app reads the file.
        this.preferences = context.getSharedPreferences("recentFace", 0);
        this.editor = preferences.edit();
    }

    public static EmojiStore create(Context context) {
        return new EmojiStore(context);
    }

    public String getString(String key) {
        // An absent key reads as an empty string, which getObject treats as nothing stored.
        return preferences.getString(key, "");
    }

    public EmojiStore putString(String key, String value) {
        editor.putString(key, value).apply();
        return this;
    }

    /**
     * Every element in the collection must be Serializable, or writeObject throws.
     */
    public EmojiStore putObject(String key, Collection object) throws IOException {
        // serialize the collection
        ByteArrayOutputStream bytesOutput = new ByteArrayOutputStream();
        ObjectOutputStream objectOutput = new ObjectOutputStream(bytesOutput);
        objectOutput.writeObject(object);
        // encode byte[] to string
        String objectString = new String(Base64.encode(bytesOutput.toByteArray(), Base64.DEFAULT));
        objectOutput.close();
        return putString(key, objectString);
    }

    public Collection getObject(String key) throws IOException, ClassNotFoundException {
        String objectString = getString(key);
        // Empty or whitespace-only text returns null instead of being decoded.
        if(!TextUtils.isEmpty(objectString) && !TextUtils.isEmpty(objectString.trim())) {
            Collection collection = null;
            byte[] bytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bytesInput = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInput = new ObjectInputStream(bytesInput);
            collection = (Collection) objectInput.readObject();
            //close
            objectInput.close();
            return collection;
        } else {
            return null;
        }
    }

}
