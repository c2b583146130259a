/*
 * Plain holder of a numeric id, a title and a description.
 */
package com.calbevia.app.common.model;

public class model1 {

    public int id;
    public String title;
    public String description;
}
