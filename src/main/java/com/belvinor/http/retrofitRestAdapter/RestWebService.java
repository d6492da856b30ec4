/*
 * Declares a class with no fields or methods beyond the default constructor.
 */
package com.belvinor.http.retrofitRestAdapter;

public class RestWebService {
}
