package com.belvinor.API.network;

import com.belvinor.error.PuttiException;

/**
 *
 * Interface for network responses
 *
*/
public interface Callback <T>{

    /**
     * When response is successfully executed
     * Implements logic to parse successful response
     */
    void onSuccess(T data);


    /**
     * When response is failed
     * Implement logic to handle HTTP errors that throws an exception
     */
    void onFailure(PuttiException error);

}
