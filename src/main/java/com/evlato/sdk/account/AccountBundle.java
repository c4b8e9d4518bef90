/*
 * Gson model for an account payload: a mode string plus separate lists of guest and user accounts,
 * mapped to the mode, guests and users keys. The setters store the given list references directly,
 * with no copying or null checks.
 */
package com.evlato.sdk.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBundle {

    @SerializedName(value = "mode")
    private String mode;

    @SerializedName(value = "guests")
    private List<GuestAccount> guests;

    @SerializedName(value = "users")
    private List<UserAccount> users;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<GuestAccount> getGuests() {
        return guests;
    }

    public void setGuests(List<GuestAccount> guests) {
        this.guests = guests;
    }

    public List<UserAccount> getUsers() {
        return users;
    }

    public void setUsers(List<UserAccount> users) {
        this.users = users;
    }
}
