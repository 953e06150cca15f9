/*
 * Callback contract that hands a single String result back to its caller.
 */
package com.fenlenor.kapishgroup.interfaces;

public interface Cmmunication {
    public void returnResponce(String results);
}
