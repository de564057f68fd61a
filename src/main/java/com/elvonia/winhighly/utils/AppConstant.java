/*
 * Gathers the app's shared string keys and request codes into one constant interface, split into
 * nested interfaces for event names, event-bus actions, number and request codes, intent extra
 * keys, notify actions and web flags. Every field of an interface is implicitly public, static and
 * final, and every nested interface is implicitly static. Callers therefore read them directly,
 * such as AppConstant.IntentKey.URL, without an instance.
 */
package com.elvonia.winhighly.utils;

/**
 * 常量类
 */
public interface AppConstant {
    /**
     * The array reference is final but its elements are not, so any caller can overwrite an entry
     * in place.
     */
    String[] mTest = new String[]{"测试数据一", "测试数据二", "测试数据三"};

    /**
     * Each String field here that is set from a literal is a compile-time constant, so its value
     * is copied into every class that uses it.
     */
    String UXGK = "UXGK";

    String ANDROID_ASSET_URL = "file:///android_asset/";

    String EXTRA_BUNDLE = "launchBundle";//……携带Bundle

    /**
     * Several values differ from their constant names in spelling or case, such as CREATESUPPLIER
     * holding creatSupplier; a string comparison sees only the value, not the name.
     */
    interface onEventKey {
        String WITHDRAW = "withdraw";
        String GOBUY = "goBuy";
        String BUY = "Buy";
        String WITHDRAWSUCCES = "withdrawSucces";
        String BUYSUCCES = "buySucces";
        String CREATESUPPLIER = "creatSupplier";
        String CREATESUPPLIERSUCCESS = "creatSupplierSuccess";
        String CREATEASSETS1 = "creatAssets1";
        String CREATEASSETS2 = "creatAssets2";
        String CREATEASSETS3 = "creatAssets3";
        String CREATEASSETSSUCCESS = "creatAssetsSuccess";
        String TEACHER = "teacher";
        String TEACHERSUCCESS = "teacherSuccess";
        String ASSETSTEACHER = "assetsTeacher";
        String CLICK_VIDEO = "clickVideo";
    }

    interface onEventBusAction {
        String ACTION_CONVERT = "action_convert";
        String PUBLISH_ASSET_BARTER = "PublishAssetBarter";
        String REFRESH_NEWS_PRODUCT_LIST = "REFRESH_NEWS_PRODUCT_LIST";
        String REFRESH_MIINE_ENTERPRISE_LIST = "REFRESH_MIINE_ENTERPRISE_LIST";
        String SET_VIEWPAGER = "SET_VIEWPAGER";
        String REFRESH_LOTTERY = "REFRESHLOTTERY";
        String ADVERTISE = "Advertise";
    }

    /**
     * The String keys and int request codes overlap in value, ONE being "1" and REQUEST_ONE being
     * 1, but a String never equals an int, so they do not collide.
     */
    interface NumberKey {
        String FIVE = "5";
        String FOUR = "4";
        String THREE = "3";
        String TWO = "2";
        String ONE = "1";
        String ZERO = "0";
        /**
         * 相机权限
         */
        int REQUEST_ONE = 1;

        /**
         * 图片浏览
         */
        int REQUEST_TWO = 2;
    }

    interface IntentKey {
        /**
         * TYPE_ZERO through TYPE_THREE hold the same values as NumberKey ZERO through THREE, so
         * the two sets are interchangeable wherever only the value is compared.
         */
        String TYPE_ZERO = "0";
        String TYPE_ONE = "1";
        String TYPE_TWO = "2";
        String TYPE_THREE = "3";
        String ID_CARD = "id_card";
        String USET_ICON = "user_icon";
        String USET_NAME = "user_name";
        String ASSETS_ISSUENUMBER = "assets_issuenumber";
        String INDUSTY = "industry";
        String GRADE_NAME = "grade_name";
        String PROJECT_SUBSCRIBE = "projectSubscribe";
        String DETAIL_ID="detail_id";

        String PARAMS = "PARAMS";
        String TEXT = "text";
        String ACTION = "action";
        String STATUS = "status";
        String REVERSE_PIC = "reverse_pic";
        String FRONT_PIC = "front_pic";
        String REAL_NAME = "real_name";
        String Id = "id";
        String ASSET_ID = "asset_id";
        String ASSET_NAME = "asset_name";
        String TYPE = "type";
        String URL = "url";
        String REASON = "reason";
        String PASSWORD = "PASSWORD";
        String TITLE = "title";
        String ADDRESS = "address";
        /**
         * ORDER_ID and PASSWORD have upper-case values while most keys here are lower case, and
         * string lookups are case-sensitive.
         */
        String ORDER_ID = "ORDER_ID";
        String LAT = "lat";
        String LNG = "lng";
        String PHONE = "phone";
    }

    /**
     * Each value in this group is identical to its constant's name.
     */
    interface NotifyKey {
        /**
         * 更新用户信息
         */
        String ACTION_UPDATE_USERINFO = "ACTION_UPDATE_USERINFO";

        /**
         * 更新钱包信息
         */
        String ACTION_UPDATE_WALLET = "ACTION_UPDATE_WALLET";

        /**
         * 更新主界面
         */
        String ACTION_UPDATE_MAIN = "ACTION_UPDATE_MAIN";

        /**
         * 更新路演列表
         */
        String ACTION_UPDATE_ROADSHOW_LIST = "ACTION_UPDATE_ROADSHOW_LIST";

        /**
         * 更新项目列表
         */
        String ACTION_UPDATE_PROJECT_LIST = "ACTION_UPDATE_PROJECT_LIST";

        /**
         * 更新兑换记录
         */
        String ACTION_UPDATE_BARTER_BUY_RECORDS = "ACTION_UPDATE_BARTER_BUY_RECORDS";

        /**
         * 更新收货信息
         */
        String ACTION_UPDATE_ADDRESS = "ACTION_UPDATE_ADDRESS";
    }

    interface WebFlag {
        String LOGIN = "login";
        String VIDEO = "video";
        String PIC = "pic";
        String CREATEASSET = "createAsset";
    }
}
