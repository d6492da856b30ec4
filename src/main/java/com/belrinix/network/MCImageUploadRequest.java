/*
 * Declares an empty class in the network package, with no fields or methods.
 */
package com.belrinix.network;

public class MCImageUploadRequest {

}
