/*
 * Empty base type for profile presenters; it holds no state and defines no behavior.
 */
package com.yixia.live.modules.base;

public class BaseUserPresenter {

    public BaseUserPresenter(){
    }
}
