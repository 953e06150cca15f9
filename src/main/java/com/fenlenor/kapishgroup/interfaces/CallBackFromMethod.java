/*
 * Callback contract that hands a single int result back to its caller.
 */
package com.fenlenor.kapishgroup.interfaces;

public interface CallBackFromMethod {
    public void returnResponce(int results);
}
