/*
 * Holds a member profile reply: head, nickname, mobile, two rice_ values, exchange_instructions
 * text and a list of cards. Each CardListDTO carries three colors, three texts, two pictures, a
 * price, an is_current flag and its own list of RightsAndInterestsDTO rows, giving three levels of
 * nested plain holders. Nothing here computes anything; every value is stored and returned as
 * given, and lists are handed back by reference.
 */
package com.elvonia.winhighly.bean;

import java.util.List;

/**
 * Reply of Members/memberInfo.
 */
public class GenMemberInfoBean {
    /**
     * Null until set; the getter returns this same list, so sorting or filtering it in place
     * changes the bean.
     */
    private List<CardListDTO> card_list;
    private String exchange_instructions;
    private String head;
    /**
     * Stored as given, with no masking or format check.
     */
    private String mobile;
    private String nickname;
    /**
     * Both rice_ values are Strings, so a numeric comparison must parse first: compared as text,
     * "90" sorts after "100" because '9' is greater than '1'.
     */
    private String rice_grain;
    private String rice_level;

    public List<CardListDTO> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<CardListDTO> card_list) {
        this.card_list = card_list;
    }

    public String getExchange_instructions() {
        return exchange_instructions;
    }

    public void setExchange_instructions(String exchange_instructions) {
        this.exchange_instructions = exchange_instructions;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRice_grain() {
        return rice_grain;
    }

    public void setRice_grain(String rice_grain) {
        this.rice_grain = rice_grain;
    }

    public String getRice_level() {
        return rice_level;
    }

    public void setRice_level(String rice_level) {
        this.rice_level = rice_level;
    }

    public static class CardListDTO {
        /**
         * Colors are kept as the raw text received; nothing here parses them, so an invalid value
         * surfaces only where it is used.
         */
        private String color_1;
        private String color_2;
        private String color_3;
        /**
         * An int flag with no check tying it to other cards; nothing here keeps at most one card
         * current, and an unset value reads as 0.
         */
        private int is_current;
        private String pic_back;
        private String pic_icon;
        /**
         * Text price, not a number; the note on rice_grain about comparing numeric strings applies
         * here too.
         */
        private String price;
        /**
         * Each card carries its own rights list; two cards may hold equal rows, and nothing here
         * shares or deduplicates them.
         */
        private List<RightsAndInterestsDTO> rights_and_interests;
        private String text_1;
        private String text_2;
        private String text_3;

        public String getColor_1() {
            return color_1;
        }

        public void setColor_1(String color_1) {
            this.color_1 = color_1;
        }

        public String getColor_2() {
            return color_2;
        }

        public void setColor_2(String color_2) {
            this.color_2 = color_2;
        }

        public String getColor_3() {
            return color_3;
        }

        public void setColor_3(String color_3) {
            this.color_3 = color_3;
        }

        public int getIs_current() {
            return is_current;
        }

        public void setIs_current(int is_current) {
            this.is_current = is_current;
        }

        public String getPic_back() {
            return pic_back;
        }

        public void setPic_back(String pic_back) {
            this.pic_back = pic_back;
        }

        public String getPic_icon() {
            return pic_icon;
        }

        public void setPic_icon(String pic_icon) {
            this.pic_icon = pic_icon;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<RightsAndInterestsDTO> getRights_and_interests() {
            return rights_and_interests;
        }

        public void setRights_and_interests(List<RightsAndInterestsDTO> rights_and_interests) {
            this.rights_and_interests = rights_and_interests;
        }

        public String getText_1() {
            return text_1;
        }

        public void setText_1(String text_1) {
            this.text_1 = text_1;
        }

        public String getText_2() {
            return text_2;
        }

        public void setText_2(String text_2) {
            this.text_2 = text_2;
        }

        public String getText_3() {
            return text_3;
        }

        public void setText_3(String text_3) {
            this.text_3 = text_3;
        }

        /**
         * Innermost row: a title, an icon and two description strings, all stored as given.
         */
        public static class RightsAndInterestsDTO {
            private String desc_1;
            private String desc_2;
            private String icon;
            private String title;

            public String getDesc_1() {
                return desc_1;
            }

            public void setDesc_1(String desc_1) {
                this.desc_1 = desc_1;
            }

            public String getDesc_2() {
                return desc_2;
            }

            public void setDesc_2(String desc_2) {
                this.desc_2 = desc_2;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
