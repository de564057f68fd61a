// Stand-in for bean.WXPayEntity (the WeChat "social" library's pay entity, which no registry here serves): the
// order the server answers for a WeChat payment, parsed by Gson: order_no, and wechat_list, the nested entity
// that is handed to SocialHelper.payWX.
package bean;

public class WXPayEntity {

    public String order_no;
    public WXPayEntity wechat_list;
}
