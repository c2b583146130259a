/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.calbevia.app.common;

public class General {
}
