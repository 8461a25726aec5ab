/*
 * Declares a class with no members that extends no Android type.
 */
package com.syretor.ui.me;

public class FocusMemsgActivity {

}
