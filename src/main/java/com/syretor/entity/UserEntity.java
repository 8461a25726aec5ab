/*
 * Declares an empty class with no fields, methods or declared constructors.
 */
package com.syretor.entity;

public class UserEntity {
}
