/*
 * Wraps a user search result in a User that carries only an int id, which is 0 until filled.
 */
package com.melreto.social.bean;

public class SearchUserInfo implements AutoType {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User implements AutoType {
        private int id;

        public int getId() {
            return id;
        }
    }
}
