/*
 * Holds one red packet entry as ten string fields. These are id, type, the sum, remaining and
 * resulting asset amounts, a creation time, a QR code and its id, a count and an asset name. Every
 * amount is text, so any comparison or sum needs the caller to parse it. Field declarations are
 * mixed in with the accessors, so the full field set is spread across the whole class rather than
 * the top block.
 */
package com.elvonia.winhighly.bean;

public class RedPacketListBean {

    private String id;
    private String type;
    private String sum_asset_num;
    private String remain_asset_num;
    private String create_time;
    private String result_asset_num;

    public String getQrcode_id() {
        return qrcode_id;
    }

    public void setQrcode_id(String qrcode_id) {
        this.qrcode_id = qrcode_id;
    }

    private String qrcode_id;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    private String num;
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getResult_asset_num() {
        return result_asset_num;
    }

    public void setResult_asset_num(String result_asset_num) {
        this.result_asset_num = result_asset_num;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public void setAsset_name(String asset_name) {
        this.asset_name = asset_name;
    }

    private String asset_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSum_asset_num() {
        return sum_asset_num;
    }

    public void setSum_asset_num(String sum_asset_num) {
        this.sum_asset_num = sum_asset_num;
    }

    public String getRemain_asset_num() {
        return remain_asset_num;
    }

    public void setRemain_asset_num(String remain_asset_num) {
        this.remain_asset_num = remain_asset_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Prints only id, type, the sum and remaining amounts and create_time. qrcode, qrcode_id, num,
     * result_asset_num and asset_name are left out, so a log line cannot tell apart entries that
     * differ only in those.
     */
    @Override
    public String toString() {
        return "RedPacketListBean{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", sum_asset_num='" + sum_asset_num + '\'' +
                ", remain_asset_num='" + remain_asset_num + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
