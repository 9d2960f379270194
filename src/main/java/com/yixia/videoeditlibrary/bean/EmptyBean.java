/*
 * Declares a type with no fields, methods or state of its own.
 */
package com.yixia.videoeditlibrary.bean;

public class EmptyBean {
}
