/*
 * Holds one review entry as six strings with getters only, and each value passes through
 * unchanged.
 */
package com.fenlenor.kapishgroup.model_data;

public class CustomerProReviewData {
    String msg, stars, title, timing, F_name, userimg;

    /**
     * Parameter order differs from field order: name comes first and lands in F_name, message is
     * third and fills msg, and title is fifth, after timing. Callers must follow this signature
     * rather than the field list.
     */
    public CustomerProReviewData(String name , String stars, String message, String timing, String title, String userimg) {
        this.msg = message;
        this.stars = stars;
        this.title = title;
        this.timing = timing;
        this.F_name = name;
        this.userimg = userimg;
    }

    public String getF_namee() {
        return F_name;
    }

    public String getuserimg() {
        return userimg;
    }

    public String gettiming() {
        return timing;
    }

    public String gettitle() {
        return title;
    }

    public String getmsg() {
        return msg;
    }

    public String getstars() {
        return stars;
    }
}
