/*
 * Declares an empty class in the http package; it has no members.
 */
package com.syretor.http;

public class Config {
}
