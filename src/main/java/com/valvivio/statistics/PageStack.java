/*
 * Keeps the simple class names of pushed contexts in push order, so events can name the current
 * page, the previous page and the depth. Every method is synchronized on the class.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class PageStack {

    @NonNull
    private static ArrayList<String> stack = new ArrayList<>();

    public static synchronized void push(@NonNull Context context) {
        stack.add(context.getClass().getSimpleName());
    }

    /**
     * ArrayList.remove drops the first equal name, not the last: after pushing A, B, A, popping A
     * leaves [B, A].
     */
    public static synchronized void pop(@NonNull Context context) {
        if (!stack.isEmpty()) {
            stack.remove(context.getClass().getSimpleName());
        }
    }

    /**
     * Reports 1, not 0, when the stack is empty.
     */
    static synchronized int getDepth() {
        return stack.isEmpty() ? 1 : stack.size();
    }

    @Nullable
    static synchronized String getTop() {
        return stack.size() > 0 ? stack.get(stack.size() - 1) : "";
    }

    @Nullable
    static synchronized String getPrevious() {
        return stack.size() > 1 ? stack.get(stack.size() - 2) : "";
    }

}
