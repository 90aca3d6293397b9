/*
 * Callback a dialog uses to hand its result to the caller when it closes.
 */
package com.jaltatia.csdk.vantage.sample.clickt2call.utils.interfaces;

public interface ICustomModalResult<T> {
    void onClose(T data);
}
