/*
 * Plain holder of a numeric id and a name, all fields public.
 */
package com.calbevia.app.common.model;

public class model2 {

    public int id;
    public String name;

}
