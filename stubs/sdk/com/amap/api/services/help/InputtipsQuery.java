// Stand-in for com.amap.api.services.help.InputtipsQuery (AMap search SDK, which no registry here serves): the keyword, the city and whether tips stay in it.
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
