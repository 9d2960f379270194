package com.yixia.comment;

/**
 * Thrown when the comment SDK is used before it can work (no server address).
 */
public class CommentException extends Exception {

    public CommentException(String message) {
        super(message);
    }
}
