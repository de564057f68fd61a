/*
 * Holds two string lists, everyOneSearch and searchDetails, each null until its setter is called;
 * both getters return the stored lists themselves.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

public class GetSearchInfoBean {



    private List<String> everyOneSearch;
    private List<String> searchDetails;

    public List<String> getEveryOneSearch() {
        return everyOneSearch;
    }

    public void setEveryOneSearch(List<String> everyOneSearch) {
        this.everyOneSearch = everyOneSearch;
    }

    public List<String> getSearchDetails() {
        return searchDetails;
    }

    public void setSearchDetails(List<String> searchDetails) {
        this.searchDetails = searchDetails;
    }
}
