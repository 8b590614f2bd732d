/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.jk.pdfconvert;

public class DataBindingInfo {
}
