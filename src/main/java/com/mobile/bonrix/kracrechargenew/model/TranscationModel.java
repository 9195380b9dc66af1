/*
 * Declares a class with no fields, constructors or methods.
 */
package com.mobile.bonrix.kracrechargenew.model;

public class TranscationModel {
}
