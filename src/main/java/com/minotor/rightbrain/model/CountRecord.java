/*
 * Public fields and the implicit no-argument constructor let Firebase's getValue fill it.
 */
package com.minotor.rightbrain.model;

public class CountRecord {
    public String username;
    public String userPhoto;
    public int correctCount;
}
