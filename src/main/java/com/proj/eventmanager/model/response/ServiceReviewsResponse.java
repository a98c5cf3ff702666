/*
 * Gson fills this class from the reviews reply, and each UserReview holds the reviewer as a
 * UserDetails, the free text and the star count.
 */
package com.proj.eventmanager.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getRateReview: the reviews of one service.
 */
public class ServiceReviewsResponse {
    /**
     * The reply's data key lands here, and the list stays empty if that key is missing.
     */
    @SerializedName("data")
    ArrayList<UserReview> reviews = new ArrayList<>();

    public ArrayList<UserReview> getReviews() {
        return reviews;
    }

    public static class UserReview {
        UserDetails owner;
        String review;
        int rating;

        public UserDetails getOwner() {
            return owner;
        }

        public String getReview() {
            return review;
        }

        public int getRating() {
            return rating;
        }
    }
}
