/*
 * Carries a list of nearby communities, each with address and code strings, a location string, an
 * optional nested colonel record and a list of photo entries. All types are plain holders whose
 * setters store the given reference and whose getters return it, with no parsing or checks.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Members/nearMe (communities near the user).
 */
public class NearMeBean {
    /**
     * Stays null until setList is called, so callers must check for null as well as for an empty
     * list before iterating.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * location is "lng,lat".
     */
    public static class ListDTO {
        private String adcode;
        private String address;
        private String cityCode;
        /**
         * Null until set; calling getColonel().getPic() without a check throws
         * NullPointerException when no colonel record was stored.
         */
        private ColonelDTO colonel;
        /**
         * To use the position, split on the comma: "120.15,30.28" gives longitude 120.15 at index
         * 0 and latitude 30.28 at index 1, each still a string to parse with Double.parseDouble.
         */
        private String location;
        private String name;
        private String pcode;
        /**
         * Each photo is a wrapper with a single url field, so image addresses are read as
         * getPhotos().get(i).getUrl(); the list is null until set.
         */
        private List<PhotosDTO> photos;
        private String shop_list_url;

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public ColonelDTO getColonel() {
            return colonel;
        }

        public void setColonel(ColonelDTO colonel) {
            this.colonel = colonel;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public List<PhotosDTO> getPhotos() {
            return photos;
        }

        public void setPhotos(List<PhotosDTO> photos) {
            this.photos = photos;
        }

        public String getShop_list_url() {
            return shop_list_url;
        }

        public void setShop_list_url(String shop_list_url) {
            this.shop_list_url = shop_list_url;
        }

        /**
         * jing_yan, pic and user_name are all strings stored as given; no field is converted or
         * checked.
         */
        public static class ColonelDTO {
            private String jing_yan;
            private String pic;
            private String user_name;

            public String getJing_yan() {
                return jing_yan;
            }

            public void setJing_yan(String jing_yan) {
                this.jing_yan = jing_yan;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }

        public static class PhotosDTO {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
