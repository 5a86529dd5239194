/*
 * Declares an empty public class with no fields, methods or supertype beyond Object.
 */
package com.dorrivex.baihui.protocol;

public class UserFeedProtocol {

}
