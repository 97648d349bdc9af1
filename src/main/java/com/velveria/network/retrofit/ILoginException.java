/*
 * Callback contract for passing a login error message to its implementer.
 */
package com.velveria.network.retrofit;

public interface ILoginException {
    void loginException(String errorMessage);

}
