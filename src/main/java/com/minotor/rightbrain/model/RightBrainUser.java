/*
 * Public fields plus an empty constructor let a mapper such as Firebase's getValue build it.
 */
package com.minotor.rightbrain.model;

public class RightBrainUser {
    public String username;
    public String email;
    public int userGems;
    public String userPhoto;

    public RightBrainUser() {
    }

    /**
     * Note the order: the photo uri comes before gems.
     */
    public RightBrainUser(String username, String email, String uri, int gems ) {
        this.username = username;
        this.email = email;
        this.userGems = gems;
        this.userPhoto = uri;
    }


}
