/*
 * Declares an empty class whose constructor and main method do nothing.
 */
package com.calbevia.app;

public class Snippet {

	public Snippet() {
	
	}

	public static void main(String[] args) {

		
	}
}
