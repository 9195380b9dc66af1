/*
 * Declares a class with no fields, constructors or methods.
 */
package com.mobile.bonrix.kracrechargenew.adapter;

public class TransactionAdapter {
}
